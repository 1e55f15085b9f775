/*
 * Runs AppStart's start test under the edition runner, naming the screenshot and printout lite.
 */
package com.obrilia.tactics.start;

import com.obrilia.tactics.EditionTestRunner;

import org.junit.runner.RunWith;

@RunWith(EditionTestRunner.class)
public class LiteStart extends AppStart {

	@Override
	protected String edition() {
		return "lite";
	}
}
