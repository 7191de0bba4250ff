/*
 * Checks how BlueUtils builds and parses hex frames made of AA55, a two-byte little-endian count
 * of payload bytes, the payload, a two-byte little-endian byte sum, and BB66. A defaults frame
 * with command 01 yields a setting's name id, value type and option ids. A values frame with
 * command 02 picks the default with the same name id and fills in its current value. A frame with
 * command 03 gives SD card free space over total space. Short or unterminated frames give null or
 * an item with no name id.
 */
package cn.renlario.aonicardv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.renlario.aonicardv.bean.BlueSettingItem;

@RunWith(RobolectricTestRunner.class)
public class BlueUtilsTest {

    /** Defaults of button sound (switch, off/on): 01, 0200, 0100, 0000 0100. */
    private static final String DEFAULTS_BUTTON_SOUND = "aa5509000102000100000001000500bb66";
    /** Defaults of language (choice, English/Spanish/Russian): 01, 0300, 0000, 0000 0100 0200. */
    private static final String DEFAULTS_LANGUAGE = "aa550b0001030000000000010002000700bb66";

    /**
     * Collects the item's option ids in order, so a whole list can be compared in one assertion.
     */
    private static List<String> optionIds(BlueSettingItem item) {
        List<String> ids = new ArrayList<>();
        for (BlueSettingItem.ValueIdsBean bean : item.getValueIds()) {
            ids.add(bean.getValueItemId());
        }
        return ids;
    }

    @Test
    public void buildPutsCountPartsAndSumBetweenTheMarkers() {
        // One part "01" gives count 1 as 0100 and sum 0x01 as 0100.
        assertEquals("AA550100010100BB66", BlueUtils.SplicingInstruction("01"));
        // The set command as BlueActivity builds it: 04, then the name id and the value id split into bytes.
        String[] idBytes = BlueUtils.splitStr("03000600");
        assertEquals(Arrays.asList("03", "00", "06", "00"), Arrays.asList(idBytes));
        // Five parts 04 03 00 06 00 give count 0500 and sum 4+3+6 = 0x0d, written as 0d00.
        String set = BlueUtils.SplicingInstruction("04", idBytes[0], idBytes[1], idBytes[2], idBytes[3]);
        assertEquals("AA55" + "0500" + "0403000600" + "0d00" + "BB66", set);
        // Two-digit count and sum.
        String[] parts = new String[17];
        Arrays.fill(parts, "0f");
        parts[0] = "03";
        // Seventeen parts give count 0x11 (1100), and 3 + 16 × 15 = 243 = 0xf3 gives sum f300.
        assertTrue(BlueUtils.SplicingInstruction(parts).matches("AA55110003(0f){16}f300BB66"));
        // The fields are two bytes each, so the notify parsers find the command and the payload in a built frame.
        assertEquals("04", BlueUtils.getNotifyName(set.toLowerCase()));
        assertEquals("03000600", BlueUtils.getNotifyData(set));
    }

    @Test
    public void buildGivesBareMarkersWhenThePartsDoNotQualify() {
        assertEquals("AA55BB66", BlueUtils.SplicingInstruction());
        // An empty part, two zero bytes or a one-character part each leave only the markers.
        assertEquals("AA55BB66", BlueUtils.SplicingInstruction("", "01"));
        assertEquals("AA55BB66", BlueUtils.SplicingInstruction("00", "00"));
        assertEquals("AA55BB66", BlueUtils.SplicingInstruction("1", "02"));
        assertEquals(Arrays.asList("aa", "bb", "c"), Arrays.asList(BlueUtils.splitStr("aabbc")));
        assertEquals(0, BlueUtils.splitStr(null).length);
    }

    @Test
    public void notifyNameAndDataNeedTheMarkers() {
        // The command is the byte after the count, 01 here.
        assertEquals("01", BlueUtils.getNotifyName(DEFAULTS_BUTTON_SOUND));
        assertNull(BlueUtils.getNotifyName(null));
        assertNull(BlueUtils.getNotifyName("aa5501000101bb66"));                  // 17 characters or fewer
        assertNull(BlueUtils.getNotifyName(DEFAULTS_BUTTON_SOUND.toUpperCase())); // upper-case markers
        assertNull(BlueUtils.getNotifyName("aa5509000102000100000001000500bb"));

        // Unlike getNotifyName, getNotifyData accepts spaces and upper case, and it returns only
        // the payload after the command, without the count and sum.
        assertEquals("0200010000000100", BlueUtils.getNotifyData(" AA55 0900 01 0200 0100 0000 0100 0500 BB66 "));
        assertNull(BlueUtils.getNotifyData("  "));
        assertNull(BlueUtils.getNotifyData("5509000102000100000001000500bb66"));
    }

    @Test
    public void defaultsFrameGivesNameIdValueTypeAndOptions() {
        // The payload 01, 0200, 0100, 0000 0100 reads as command, name id, value type, then option
        // ids two bytes each; the sum is 1+2+1+1 = 5.
        BlueSettingItem item = BlueUtils.getAllDefaultSettings(DEFAULTS_BUTTON_SOUND);
        assertEquals("0200", item.getNameId());
        assertEquals("0100", item.getValueType());
        assertEquals(Arrays.asList("0000", "0100"), optionIds(item));

        // The count 0a covers ten bytes, which leaves five option bytes that do not split into
        // two-byte ids.
        BlueSettingItem ragged = BlueUtils.getAllDefaultSettings("aa550a00010200010000000100010600bb66");
        assertEquals("0200", ragged.getNameId());
        assertEquals(0, ragged.getValueIds().size());                             // options not in 2-byte ids
        // A count of 3 covers only 01 and 0200, so no value type follows and the returned item
        // keeps a null name id.
        assertNull(BlueUtils.getAllDefaultSettings("aa5503000102000300bb66").getNameId()); // shorter than 4 bytes
        assertNull(BlueUtils.getAllDefaultSettings("aa5509000102000100000001000500").getNameId());
    }

    @Test
    public void valuesFrameFillsInTheMatchingDefault() {
        List<BlueSettingItem> defaults = new ArrayList<>();
        defaults.add(BlueUtils.getAllDefaultSettings(DEFAULTS_BUTTON_SOUND));
        defaults.add(BlueUtils.getAllDefaultSettings(DEFAULTS_LANGUAGE));

        // Payload 02, 0300, 0200: name id 0300 selects the language default and 0200 is its
        // current value, summed 2+3+2 = 7 as 0700.
        BlueSettingItem language = BlueUtils.getAllSettings("aa55050002030002000700bb66", defaults);
        // The default object itself is filled in and returned, so the list entry changes as values
        // arrive.
        assertSame(defaults.get(1), language);
        assertEquals("0200", language.getValueId());
        assertEquals(0, language.getItemType());
        assertEquals("Language", language.getName());
        // Value id 0200 is the third option, named Russian; value type 0300 gives item type 0,
        // while the sound setting's 0100 gives 1.
        assertEquals("Russian", language.getValueName());
        assertEquals("Spanish", language.getValueIds().get(1).getValueItemName());

        BlueSettingItem sound = BlueUtils.getAllSettings("aa55050002020000000400bb66", defaults);
        assertEquals(1, sound.getItemType());
        assertEquals("Off", sound.getValueName());

        // A name id with no matching default, a payload one byte short, or a missing sum each give
        // null.
        assertNull(BlueUtils.getAllSettings("aa55050002090001000c00bb66", defaults));   // unknown name id
        assertNull(BlueUtils.getAllSettings("aa550400020300020700bb66", defaults));     // 3 payload bytes
        assertNull(BlueUtils.getAllSettings("aa5505000203000200bb66", defaults));       // no sum field

        defaults.add(BlueUtils.getAllDefaultSettings("aa550b0001040000000000010005000b00bb66"));  // screen auto off
        assertEquals("5 minutes", BlueUtils.getAllSettings("aa55050002040005000b00bb66", defaults).getValueName());

        // Value type ffff: a setting the app cannot show.
        defaults.add(BlueUtils.getAllDefaultSettings("aa550700010500ffff00000402bb66"));
        // The ffff defaults frame has sum 1+5+0xff+0xff = 516 = 0x0204, written as 0402; its value
        // still parses, but it gets item type -1 and the value name "unknown".
        BlueSettingItem unknown = BlueUtils.getAllSettings("aa55050002050000000700bb66", defaults);
        assertEquals(-1, unknown.getItemType());
        assertEquals("unknown", unknown.getValueName());
    }

    @Test
    public void sdCardFrameGivesFreeOverTotal() {
        // 03, total 30535680 KB, free 12345678 KB (little endian).
        BlueSettingItem sd = BlueUtils.getSdCardInfo("aa55090003" + "00f0d101" + "4e61bc00" + "3003bb66");
        assertEquals(3, sd.getItemType());
        assertEquals("SD card capacity", sd.getName());
        // Total 0x01d1f000 = 30535680 KB divided by 1024 twice is 29.12 GB, and free 0x00bc614e =
        // 12345678 KB is 11.77 GB.
        assertEquals("11.77GB/29.12GB", sd.getValueName());
        // With the free field one byte short, both sizes fall back to 0GB.
        assertEquals("0GB/0GB", BlueUtils.getSdCardInfo("aa55080003" + "00f0d101" + "4e61bc" + "3003bb66").getValueName());

        // getFormatSize takes kilobytes and moves up one unit per factor of 1024, keeping two
        // decimals.
        assertEquals("512.00KB", BlueUtils.getFormatSize(512));
        assertEquals("2.00MB", BlueUtils.getFormatSize(2048));
        assertEquals("1.00GB", BlueUtils.getFormatSize(1024 * 1024));
        assertEquals("1.50TB", BlueUtils.getFormatSize(1.5 * 1024 * 1024 * 1024));
    }
}
