/*
 * Parses a spec such as "new:old1,old2;other:x" into a map from each replacement word to the words
 * it stands for. findReplacement returns the replacement whose list contains the given word,
 * ignoring case, or the word itself when nothing matches. An empty or null spec leaves the map
 * null, so every word is returned unchanged.
 */
package biz.garrinor.businessbase.commons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;

public class WordReplacer {

	private Map<String, List<String>> replacementsMap;

	public WordReplacer(String replacements) {

		if (!StringUtils.isEmpty(replacements)) {
			replacementsMap = parseReplacements(replacements);
		}
	}

	public String findReplacement(String word) {

		if (replacementsMap == null) {
			return word;
		}

		// HashMap order is unspecified, so when a word is listed under two replacements, which one
		// wins is not fixed.
		for (Iterator<Entry<String, List<String>>> iterator = replacementsMap.entrySet().iterator(); iterator
				.hasNext();) {

			Entry<String, List<String>> entry = iterator.next();

			String replacement = entry.getKey();

			List<String> tests = entry.getValue();

			for (Iterator<String> iterator2 = tests.iterator(); iterator2.hasNext();) {
				String test = iterator2.next();
				if (test.equalsIgnoreCase(word)) {
					return replacement;
				}
			}
		}

		return word;

	}

	private Map<String, List<String>> parseReplacements(String replacements) {

		Map<String, List<String>> changes = new HashMap<String, List<String>>();

		String[] replacementsArray = replacements.split(";");

		for (String replacementItem : replacementsArray) {

			if (replacementItem.contains(":")) {
				loadReplacement(changes, replacementItem);
			}
		}

		return changes;

	}

	private void loadReplacement(Map<String, List<String>> replacements, String posibleReplacement) {

		String[] possibleRepArray = posibleReplacement.split(":");

		// "a:b:c" splits into three parts and is ignored. "a:" splits into one part, because split
		// drops trailing empty strings, and is also skipped.
		if (possibleRepArray.length == 2) {

			String replacement = possibleRepArray[0];

			if (StringUtils.isEmpty(replacement)) {
				return;
			}

			List<String> replacementTests = makeTests(possibleRepArray[1]);

			if (replacementTests.isEmpty()) {
				return;
			}

			// A repeated replacement word overwrites the earlier item's list.
			replacements.put(replacement, replacementTests);

		}

	}

	private List<String> makeTests(String tests) {

		List<String> testList = new ArrayList<String>();

		// Example: ",x,," yields just [x]; the trailing empties are dropped by split and the
		// leading one by the check below.
		String[] testsArray = tests.split(",");

		for (String testItem : testsArray) {
			if (!StringUtils.isEmpty(testItem)) {
				testList.add(testItem);
			}
		}

		return testList;
	}

}
