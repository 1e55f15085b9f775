/*
 * Runs AppStart's start test in the runner's pro edition, naming its screenshot and printout pro.
 */
package com.obrilia.tactics.start;

import com.obrilia.tactics.EditionTestRunner;

import org.junit.runner.RunWith;

@RunWith(EditionTestRunner.class)
@EditionTestRunner.Edition("pro")
public class ProStart extends AppStart {

	@Override
	protected String edition() {
		return "pro";
	}
}
