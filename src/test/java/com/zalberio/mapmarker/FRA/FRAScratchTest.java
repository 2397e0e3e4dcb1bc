package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.dp.binary.FRA_DataDictionary;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_DataManager;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.Constraints;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FRAScratchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Test
    public void t() throws Exception {
        File dict = FRAEngineTest.buildDictionary(folder.getRoot());
        FRA_DataDictionary d = new FRA_DataDictionary(0, DataManagerSettingsProvider.convertPathsToSettings(new String[] {dict.getPath()}));
        Address a = new AddressImpl();
        a.setCountry("FRA"); a.setMainAddress("DES TILLEULS"); a.setPreThoroughfareType("R"); a.setPostCode1("91999"); a.setAreaName3("VALBRUNE-SUR-ORGE");
        System.out.println("formatted=" + FRA_AddressUtils.getFormattedStreetAddress(a, false));
        Constraints c = new Constraints();
        MapMarkerIndexKey[] b = d.makeBrowseBases(a, c);
        for (MapMarkerIndexKey k : b) System.out.println("key " + k);
        int[] sacs = d.getSacList(a, c, false);
        System.out.println("sacs " + java.util.Arrays.toString(sacs));
        System.out.println(d.getSearchAreaFiles(sacs[0]).getStreetFileName());
        ((com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey) b[0]).replaceSac(sacs[0]);
        System.out.println(d.getStreetBrowseIndexFile(d.getSearchAreaFiles(sacs[0]).getStreetFileName()).search(b[0]));
        a.setMainAddress("RUE DES TILLEULS"); b = d.makeBrowseBases(a, c); ((com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey) b[0]).replaceSac(sacs[0]);
        System.out.println(d.getStreetBrowseIndexFile(d.getSearchAreaFiles(sacs[0]).getStreetFileName()).search(b[0]));
        a.setMainAddress("TILLEULS"); b = d.makeBrowseBases(a, c); ((com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey) b[0]).replaceSac(sacs[0]);
        System.out.println(d.getStreetBrowseIndexFile(d.getSearchAreaFiles(sacs[0]).getStreetFileName()).search(b[0]));
    }
}
