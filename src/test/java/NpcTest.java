import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;

/** J20: touching the NPC runs its talk: a dialog, then a tip whose options each do what they name. */
public class NpcTest {
	/** Talks to the NPC, closes the dialog, and picks option n (0 = first) of the tip. */
	static void choose(int n) throws Exception {
		ScriptTest.talk();
		assertEquals(1, ScriptTest.type(), "the talk opens with a dialog");
		ScriptTest.waitType(1);
		ScriptTest.ok();
		ScriptTest.waitType(25);
		Phone.frames(10);
		Object tip = Phone.field2(ScriptTest.event(), "tip");
		// The five options run events 12..16 in order.
		assertArrayEquals(new int[] { 12, 13, 14, 15, 16 }, (int[]) Phone.field(tip, "optionEventIds"));
		if (n == 0)
			Phone.screen();
		for (int i = 0; i < n; i++)
			Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
	}

	@Test
	public void optionsOpenExchangeStoreHealingAndRoleChoice() throws Exception {
		Phone.newGame();
		MGCanvas.allMission[44] = MGCanvas.allMission[45] = 1; // events 44/45 (after the shops) are the menus' own
		choose(0);
		ScriptTest.state(dsWorld.BUYITEM);
		Phone.screen();
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
		choose(1);
		ScriptTest.state(dsWorld.BUYSTORE);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();

		Property p = ScriptTest.hero().getProperty();
		p.setMoney(70);
		p.setHp(10);
		choose(2);
		ScriptTest.step(2, 25);
		// 70 - 50 = 20.
		assertEquals(20, p.getMoney(), "healing costs 50");
		assertEquals(ScriptTest.hero().getMaxHp(), p.getHp());
		Phone.screen();
		ScriptTest.ok();
		Phone.onMap();
		p.setHp(10);
		choose(2);
		ScriptTest.step(0, 25);
		ScriptTest.ok();
		Phone.onMap();
		// 20 is below the 50 needed.
		assertEquals(20, p.getMoney(), "too little money: event 151 says so and nothing is taken");
		assertEquals(10, p.getHp());

		// Option 4 goes before option 3, which leaves the map for the role choice.
		choose(4);
		ScriptTest.step(0, 1);
		ScriptTest.ok();
		Phone.onMap();
		choose(3);
		ScriptTest.state(dsWorld.CHOOSEROLE);
		Phone.screen();
	}
}
