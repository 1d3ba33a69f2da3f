/*
 * Checks that every resource number in the R.java that aapt writes under target/aapt-r equals the
 * number the checked-in R.java gives the same type and name. Both files are parsed line by line
 * into maps keyed type.name.
 */
package com.valnezo.slinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The R that aapt makes from res/ must give every resource the number that R.java gives it. */
public class ResourceIdsTest {
	/**
	 * A nested class header sets the current type, and each int constant line after it is stored
	 * as type.name with its hex text as value. For example, `static final int title=0x7f050001;`
	 * inside class id is stored as id.title. A repeated key keeps the last value.
	 */
	private static Map<String, String> ids(String path) throws Exception {
		Map<String, String> ids = new HashMap<String, String>();
		String type = null;
		for (String line : Files.readAllLines(Paths.get(path))) {
			Matcher c = Pattern.compile("static final class (\\w+)").matcher(line);
			if (c.find())
				type = c.group(1);
			Matcher m = Pattern.compile("static final int (\\w+)=(0x[0-9a-f]+);").matcher(line);
			// Styleable constants are left out. Lines before any class header get the type null.
			if (m.find() && !"styleable".equals(type))
				ids.put(type + "." + m.group(1), m.group(2));
		}
		return ids;
	}

	@Test
	public void aaptNumbersMatchRJava() throws Exception {
		Map<String, String> ours = ids("src/main/java/com/valnezo/slinggame/R.java");
		Map<String, String> aapt = ids("target/aapt-r/R.java");
		// The loop below checks only aapt's keys, so a parse that found almost nothing would pass
		// without this guard.
		assertTrue(aapt.size() > 10);
		// Extra entries in our R.java are allowed. A key our file lacks fails as a null expected
		// value.
		for (Map.Entry<String, String> e : aapt.entrySet())
			assertEquals(e.getKey(), ours.get(e.getKey()), e.getValue());
	}
}
