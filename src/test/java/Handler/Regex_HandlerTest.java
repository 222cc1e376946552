/*
 * Checks that loading Patterns.csv keeps only the first pattern for a repeated key, that replace
 * applies patterns in file order, and that an edit begun on an absent key leaves an existing
 * pattern alone.
 */
package Handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** Runs in surefire's scratch working directory, with a Patterns.csv of its own. */
public class Regex_HandlerTest {

	@Test
	public void patternsKeepTheFirstOfARepeatAndRunInOrder() throws Exception {
		Files.writeString(Path.of("Patterns.csv"), "ID\na,b\nb,c\na,x");
		Regex_Handler rh = new Regex_Handler();
		assertEquals(2, rh.patterns.size());
		// a→b turns ab into bb, then b→c gives cc.
		assertEquals("cc", rh.replace("ab"));
		rh.startEdit("none");
		rh.endEdit("b", "z");
		assertArrayEquals(new String[] {"b", "c"}, rh.patterns.get(1));
	}
}
