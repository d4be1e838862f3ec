/*
 * Two command entry points that each take and return JSON text.
 */
package org.quademex.command.json;

public interface JSONService {
	
    public String changeLocale(String json);
    
    public String ping(String json);
}
