/*
 * Drives the user-dictionary wizard's controller step by step, as the panels would. It sets the
 * country, input table and address dictionary, maps the required and then the optional columns,
 * and chooses an output folder before the build runs. It then waits for progress 100 and checks
 * the complete panel and an empty error file. Finally it registers the FIN dictionary and the new
 * user dictionary as FIN settings and geocodes an address on the made-up street.
 */
package com.zalberio.mapmarker.common.dp.gui.ud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.FIN.FINEngineTest;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.IProgressBarUpdater;
import com.zalberio.mapmarker.common.dp.binary.DictionaryFixture;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;

import java.io.File;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The user-dictionary wizard's steps, as UDGUI's panels drive its controller: a FIN user
 * dictionary built by UDDataCreator from a TAB table of one made-up street, which the engine
 * then geocodes.
 */
public class UDWizardTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theWizardBuildsAUserDictionaryFromATable() throws Exception {
		File dictionary = FINEngineTest.buildDictionary(folder.getRoot());
		File table = folder.newFolder("user");
		// One street, Lehmustie, with left numbers 1–9 and right numbers 2–10 in postcode 00990,
		// Kuusela, drawn as a line from 24.93, 60.20 to 24.95, 60.20.
		FINEngineTest.writeTable(table, "mystreets", new String[] { "NAME", "FL", "TL", "FR", "TR", "PC", "TOWN" },
				new Object[][] { { "Lehmustie", 1, 9, 2, 10, "00990", "Kuusela", FINEngineTest.line(24.93, 60.20, 24.95, 60.20) } });
		// The progress updater does nothing; the test polls getProgress instead.
		UDGUIController wizard = new UDGUIController(Locale.ENGLISH, null, new UDBuildHelper(), new UDDataCreator(),
				new IProgressBarUpdater() {
					public void update(int progress) {
					}
				});
		wizard.setCountryCode("FIN");
		wizard.setInputTable(new File(table, "mystreets.tab").getPath());
		// the address dictionary is checked by the country held in its .jdr file
		assertEquals(UDGUIController.USER_MSG_KEY_NEED_ADDRESS_DICTIONARY, wizard.getUserMessage());
		wizard.setAddressDictionary(new File(dictionary, "sac2fn.mmj").getPath());
		wizard.next();
		// Next stays disabled until the street_mainAddress column is mapped.
		assertFalse(wizard.isButtonEnabled(UDGUIController.BUTTON_KEY_NEXT));
		wizard.setColumnMap("street_mainAddress", "NAME");
		wizard.next();
		String[] optional = { "street_fromLeft", "FL", "street_toLeft", "TL", "street_fromRight", "FR", "street_toRight", "TR",
				"street_leftPostCode1", "PC", "street_leftAreaName3", "TOWN" };
		for (int i = 0; i < optional.length; i += 2) {
			wizard.setColumnMap(optional[i], optional[i + 1]);
		}
		wizard.next();
		// the output goes to an empty folder only
		wizard.setOutputFile(new File(table, "myud.jdr").getPath());
		// The table folder already holds the table's files, so it is refused as output.
		assertEquals(UDGUIController.USER_MSG_KEY_NEED_EMPTY_OUTPUT_DIR, wizard.getUserMessage());
		File out = folder.newFolder("ud");
		wizard.setOutputFile(new File(out, "myud.jdr").getPath());
		// This next starts the build; the loop below polls for up to 600 × 50 ms = 30 s and then
		// goes on either way, so a slow build fails on the panel check.
		wizard.next();
		for (int i = 0; i < 600 && wizard.getProgress() < 100; i++) {
			Thread.sleep(50);
		}
		assertEquals(UDGUIController.PANEL_KEY_COMPLETE, wizard.getCurrentPanel());
		assertEquals(0, wizard.getErrorFile().length());
		// The engine must find both the address dictionary and the user dictionary for FIN before
		// it geocodes.
		DataManagerSettingsProvider.getInstance().setSettingsForCountry("FIN",
				DataManagerSettingsProvider.convertPathsToSettings(new String[] { dictionary.getPath(), out.getPath() }));
		// House 3 lies in Lehmustie's left range 1–9, so the first candidate should come from the
		// user dictionary.
		CandidateAddress lehmustie = DictionaryFixture.geocode("FIN", 0, "Lehmustie 3", null, "Kuusela").candidateAt(0);
		assertTrue(lehmustie.fromUserDictionary());
		assertEquals("Lehmustie 3", lehmustie.getFormattedStreetAddress());
	}
}
