/*
 * Forwards every JSONService call unchanged to a target, adding no behavior of its own; subclasses
 * or same-package code can swap the target through setTarget.
 */
package org.quademex.command.json;

public class JSONServiceWrapper implements JSONService {
    private JSONService target;

    public JSONServiceWrapper(JSONService service) {
        this.target = service;
    }

    protected void setTarget(JSONService target) {
        this.target = target;
    }

    public String changeLocale(String json) {
        return target.changeLocale(json);
    }

    public String ping(String json) {
        return target.ping(json);
    }

}
