/*
 * Runs a named command from a JSON string. The text is decoded into the command's request class
 * and passed to the inherited command pipeline. The response that comes back is encoded as JSON
 * again.
 */
package org.quademex.command.json;

import org.quademex.command.CommandConfig;
import org.quademex.command.CommandExecutor;
import org.quademex.command.CommandResponseCodes;
import org.quademex.command.Request;
import org.quademex.command.Response;
import org.quademex.json.JsonEngine;

public class JSONCommandExecutor extends CommandExecutor {

	private JsonEngine jsonEngine;
	
	public String process(final String command, String json) {
		String responseJSON = null;
		try {
			CommandConfig config = findCommandConfig(command);
			Request request = jsonEngine.readObject(json, config.getRequestClass());
			Response response = super.process(command, request);
			responseJSON = jsonEngine.writeJson(response);
		} catch(Exception e) {
			logger.error("json command executing error!", e);
			StringBuilder buff = new StringBuilder();
			buff.append('{');
			buff.append("\"code\": ").append(CommandResponseCodes.SYSTEM_ERROR).append(", ");
			buff.append("\"msg\": ").append("\"").append("system error!").append("\"");
			buff.append('}');
			responseJSON = buff.toString();
		}
		return responseJSON;
	}
	
	public void setJsonEngine(JsonEngine jsonEngine) {
		this.jsonEngine = jsonEngine;
	}
}
