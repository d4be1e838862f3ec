/*
 * Maps each JSONService method to the command of the same name through the inherited process, so
 * both results and error JSON come from there.
 */
package org.quademex.command.json;

/**
 * 
 * 该类是框架提供的用于处理标准JSON命令的标准实现
 *
 */
public class JSONServiceImpl extends JSONCommandExecutor implements JSONService {

    public String changeLocale(String json) {
        return process("changeLocale", json);
    }

    public String ping(String json) {
        return process("ping", json);
    }
}
