package com.garleno;

import static org.junit.Assert.assertTrue;

import com.garleno.menus.Fragment_Menu_Islas;

import org.junit.Test;

/** S1 to S8: start, splash, tutorial, island menu, parental gate, island transition, back key. */
public class StartTest extends AppTest {

	@Test
	public void laterStartShowsTheMenuAfterTheSplash() throws Exception {
		startToMenu();
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Menu_Islas);
	}
}
