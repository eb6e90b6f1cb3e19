// Stand-in for the workflow engine, which is not here: makes a step handler, calls execute with the
// parameters of a JSON file, and prints the parameters it returns.
package standin;

import biz.garrinor.business.imp.drools.AbstractWorkItemHandler;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

public final class WorkItemRunner {

	private WorkItemRunner() {
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: WorkItemRunner <handler class> <params.json>");
			System.exit(2);
		}
		Map<String, Object> params;
		try (Reader reader = Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8)) {
			params = (Map<String, Object>) new JSONParser().parse(reader);
		}
		AbstractWorkItemHandler handler = (AbstractWorkItemHandler) Class.forName(args[0])
				.getDeclaredConstructor().newInstance();
		System.out.println(JSONValue.toJSONString(handler.execute(params)));
	}
}
