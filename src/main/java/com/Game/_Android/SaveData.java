/*
 * Keeps the game's persistent state in static byte arrays and moves it to and from one private app
 * file. load sizes the buffers, reads the file, checks a three-byte version and a byte-sum
 * checksum, then unpacks the slot image into saveData and the 650 high-score records into scores
 * and scoreNames. Any mismatch falls back to initDefaults and resetSave, which rebuild defaults
 * and save at once. The accessors read and write fixed offsets inside saveData, chiefly per-slot
 * records of 1258 bytes from byte 339, a grid at byte 98 and an unlock-order list at byte 303.
 * save re-encodes scores, copies saveData back into the file image, rewrites the header and writes
 * the file, so load must run before any accessor.
 */
package com.Game._Android;

import com.VelmeTec.BitReader;
import com.VelmeTec.DeviceInfo;
import com.VelmeTec.GameView;
import com.Game._Android.core.Disposable;
import com.Game._Android.core.Resettable;
import com.Game._Android.data.LevelTables;
import com.Game._Android.shop.Shop;
import com.engine.RenderUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SaveData implements Resettable, Disposable, Saveable
{

	/**
	 * Length in bytes of one slot image and of saveData; load computes it as 45698 because every
	 * bit count it adds is zero.
	 */
	static int saveDataSize;
	static int fileSize;
	/**
	 * Index of the slot image that transferSlot copies; load sets it to 0, which puts the image at
	 * byte 15644 of the file.
	 */
	static int slot;
	static int markerOffset;
	public static int pairOffset;
	static int flagOffset;
	static int secondMarkerOffset;
	/**
	 * Bit counts for optional packed regions; load zeroes all four, so the offsets derived from
	 * them add no bytes.
	 */
	static int pairBits;
	static int flagBits;
	static int markerBits;
	static int tailBits;
	public static byte saveData[];
	/**
	 * Whole file image: a 9-byte header, 650 score records of 24 bytes from byte 9, then slot
	 * images from byte 15644.
	 */
	public static byte fileBuffer[];
	public static byte shadowBuffer[];
	static byte tempBuffer[];
	/**
	 * Rows of {id, score, name index}, read in groups of ten by getScoreId; id -1 means empty and
	 * -2 marks the player's own row.
	 */
	public static int scores[][];
	/**
	 * Header byte: save sets bit 1, and load ORs in 0x60 when it had to fall back to defaults.
	 */
	public static int flags;
	/**
	 * Language code from 0 to 6, chosen from the locale in initDefaults and stored in the header.
	 */
	public static int language;
	public static String scoreNames[];
	public static String priceNames[];
	public static String playModeNames[];
	public static String starNames[];
	public static String fanNames[];
	public static String weaponNames[];
	public static String areaNames[];
	public static String actionOnQuestNames[];
	public static String itemPackNames[];
	public static int levelParams[];
	public static int entries[];
	public static int levelRewards[];
	public static short eventTypes[];
	public static short attrTable[];
	public static short cellTable[];
	public static short displayTable[];
	public static int thresholds[];
	public static int rowTable[];
	/**
	 * Rows of seven shorts per slot: column 0 is the group, columns 1 to 3 are item ids flagged at
	 * reset, column 6 is read by getLimit.
	 */
	public static short groupIds[];

    /**
     * Item records sit 826 bytes into slot i's record, 10 bytes per item; byte 1 is the level that
     * levelUpItem caps at 99.
     */
    public static int getItemLevel(int i, int j)
    {
        return saveData[i * 1258 + 300 + 36 + 3 + 826 + j * 10 + 1];
    }

    /**
     * A score of zero or less empties the row (id -1, name NoScore) and leaves the old score and
     * name index in place.
     */
    public static void setScore(int row, int rank, int score, int nameIndex, String name)
    {
        if(score > 0)
        {
            scores[row][0] = rank;
            scores[row][1] = score;
            scores[row][2] = nameIndex;
            scoreNames[row] = name;
        } else
        {
            scores[row][0] = -1;
            scoreNames[row] = "NoScore";
        }
    }

    /**
     * Clears slot i's record (flag byte, with bit 4 when flag is set; level; the ints at +2 and
     * +10; the 12 by 16 cell ints from +58), then gives each item listed in groupIds columns 1 to
     * 3 the flags 19, that is bits 1, 2 and 16.
     */
    private static void resetSlot(int i, boolean flag)
    {
        int j = i * 1258 + 300 + 36 + 3;
        saveData[j + 0] = 0;
        if(flag)
            saveData[j + 0] |= 4;
        saveData[j + 1] = 0;
        RenderUtil.writeInt(saveData, j + 2, 0);
        RenderUtil.writeInt(saveData, j + 10, 0);
        // Cell (k, i1) lands at +58 + (k*16 + i1)*4, the place getCellValue reads; k 1 and i1 2
        // give +130.
        for(int k = 0; k < 12; k++)
        {
            for(int i1 = 0; i1 < 16; i1++)
                RenderUtil.writeInt(saveData, i * 1258 + 300 + 36 + 3 + ((k * 16 + i1) * 4 + 58), 0);

        }

        for(int j1 = 0; j1 < levelParams[14]; j1++)
        {
            for(int k1 = 0; k1 < 3; k1++)
                if(j1 == groupIds[i * 7 + 1 + k1])
                    setItemFlags(i, j1, 19);

        }

    }

    /**
     * If wipeAll, everything is wiped. Otherwise the 8-byte save counter at offset 1 survives
     * the wipe.
     */
    static void resetSave(boolean wipeAll)
    {
        long saveCounter = 0L;
        if(!wipeAll)
            saveCounter = RenderUtil.readLong(saveData, 1);
        for(int i = 0; i < saveData.length; i++)
            saveData[i] = 0;

        if(!wipeAll)
            RenderUtil.writeLong(saveData, 1, saveCounter);
        // Byte 0 becomes 1 after the wipe; the counter occupies bytes 1 to 8.
        saveData[0] = 1;
        for(int j = 0; j < 650; j++)
        {
            scores[j][0] = -1;
            scores[j][1] = 0;
            scores[j][2] = 0;
            scoreNames[j] = "NoScore";
        }

        // Rows 0, 10, 20 up to 640, the first of each group of ten, get id -2, which findFreeSlot
        // looks for and getScoreName shows as You.
        for(int k = 0; k < 650; k += 10)
            scores[k][0] = -2;

        // The int at 68 is a bit mask that type-4 events OR into; it starts as 32.
        RenderUtil.writeInt(saveData, 68, 32);
        // Table sizes copied into the header: byte 9 ends holding levelParams[9], the row width
        // used by getRow and the grid; byte 10 the slot count; 11 the item count; 12 the
        // bonus-entry count.
        saveData[72] = (byte)levelParams[0];
        saveData[9] = (byte)levelParams[5];
        saveData[9] = (byte)levelParams[9];
        saveData[10] = (byte)levelParams[1];
        saveData[11] = (byte)levelParams[14];
        saveData[12] = (byte)levelParams[18];
        RenderUtil.writeInt(saveData, 78, 0);
        RenderUtil.writeInt(saveData, 82, 0);
        RenderUtil.writeInt(saveData, 94, -1);
        // Clears the grid at byte 98: levelParams[5] rows of 16 bytes, saveData[9] cells in each.
        for(int l1 = 0; l1 < levelParams[5]; l1++)
        {
            for(int i2 = 0; i2 < saveData[9]; i2++)
                saveData[i2 + 98 + l1 * 16] = 0;

        }

        // Bonus bytes start at 290; entry 0 starts with bit 2, the bit type-6 events set.
        for(int j2 = 0; j2 < saveData[12]; j2++)
        {
            int k2 = j2 + 290;
            saveData[k2] = 0;
            if(j2 == 0)
                saveData[k2] = 2;
        }

        // Each slot record is reset without bit 4, and its unlock-order entry at 303 + k1 becomes
        // -1, the end marker that unlockNext and getNthItem scan for.
        for(int k1 = 0; k1 < saveData[10]; k1++)
        {
            resetSlot(k1, false);
            saveData[k1 + 303] = -1;
        }

        // Bytes 14 to 67 are three 18-byte quest slots; -1 in the first byte of each marks it free
        // for type-4 events.
        for(int l2 = 14; l2 <= 67; l2++)
            saveData[l2] = -1;

        RenderUtil.writeInt(saveData, 298, levelParams[29]);
        // Writes the file at once, which also bumps the counter kept above.
        save();
    }

    public static boolean load()
    {
        // Counts slots added by the upgrade step below.
        int i = 0;
        pairBits = 0;
        flagBits = 0;
        markerBits = 0;
        tailBits = 0;
        scores = new int[650][3];
        scoreNames = new String[650];
        // Each term rounds a bit count up to whole bytes, so 9 pair bits would add (18 + 7) >> 3 =
        // 3 bytes; with all counts zero every offset equals 45698.
        markerOffset = saveDataSize = 45698 + (markerBits * 1 + 7 >> 3);
        pairOffset = saveDataSize += pairBits * 2 + 7 >> 3;
        flagOffset = saveDataSize += flagBits * 1 + 7 >> 3;
        secondMarkerOffset = saveDataSize += markerBits * 1 + 7 >> 3;
        saveDataSize += tailBits * 1 + 7 >> 3;
        fileSize = saveDataSize;
        slot = 0;
        // The file image is 45698 + 15644 = 61342 bytes.
        shadowBuffer = new byte[(fileBuffer = new byte[fileSize + 15644]).length];
        saveData = new byte[saveDataSize];

        try
        {
            // A missing or unreadable file is ignored, leaving fileBuffer zeroed so the version
            // check below fails.
            FileInputStream fileinputstream = GameView.parentActivity.openFileInput("savSVP");
            fileinputstream.read(fileBuffer, 0, fileBuffer.length);
            fileinputstream.close();
        }
        catch(Exception exception) { }

        groupIds = LevelTables.GROUP_IDS;
        entries = LevelTables.ENTRIES;
        levelParams = LevelTables.LEVEL_PARAMS;
        levelRewards = LevelTables.LEVEL_REWARDS;
        thresholds = LevelTables.THRESHOLDS;
        eventTypes = Resettable.EVENT_TYPES;
        attrTable = Resettable.ATTR_TABLE;
        cellTable = Resettable.CELL_TABLE;
        rowTable = Resettable.ROW_TABLE;
        displayTable = Resettable.DISPLAY_TABLE;
        priceNames = DeviceInfo.getStringArrayResource(com.Ama.StarsVsPaparazzi.R.array.priceList);
        playModeNames = DeviceInfo.getStringArrayResource(com.Ama.StarsVsPaparazzi.R.array.PlayModeList);
        starNames = DeviceInfo.getStringArrayResource(com.Ama.StarsVsPaparazzi.R.array.StarList);
        fanNames = DeviceInfo.getStringArrayResource(com.Ama.StarsVsPaparazzi.R.array.FanList);
        weaponNames = DeviceInfo.getStringArrayResource(com.Ama.StarsVsPaparazzi.R.array.WeaponList);
        areaNames = DeviceInfo.getStringArrayResource(com.Ama.StarsVsPaparazzi.R.array.AreaList);
        actionOnQuestNames = DeviceInfo.getStringArrayResource(com.Ama.StarsVsPaparazzi.R.array.ActionOnQuestList);
        itemPackNames = DeviceInfo.getStringArrayResource(com.Ama.StarsVsPaparazzi.R.array.ItemPack);

        // Header: three version bytes, flags, language and a 32-bit checksum
        BitReader.setBuffer(fileBuffer);
        BitReader.setBitPosition(0);

        byte byte0 = (byte)BitReader.readBits(8);
        byte byte1 = (byte)BitReader.readBits(8);
        byte byte2 = (byte)BitReader.readBits(8);
        flags = (byte)BitReader.readBits(8);
        language = (byte)BitReader.readBits(8);
        // Checksum stored as two 16-bit halves, high half first.
        int j = (BitReader.readBits(16) << 16) + BitReader.readBits(16);

        boolean flag;
        // Version bytes 6, 16, 1 must match what save writes; the checksum sums bytes 9 to the end
        // (fileSize + 15635 of them), so the 9 header bytes are excluded.
        if(byte0 == 6 && byte1 == 16 && byte2 == 1)
            flag = checksum(fileSize + 15635) == j;
        else
            flag = false;

        if(flag)
        {
            try
            {
                FileInputStream fileinputstream = GameView.parentActivity.openFileInput("savSVP");
                fileinputstream.read(fileBuffer, 0, fileBuffer.length);
                fileinputstream.close();
            }
            catch(Exception exception) { }

            // Copies the slot image into saveData before the slot count below is read from it.
            transferSlot(slot, 0);
            // Each entry is a signed id byte, an unsigned byte (0..255), a 4-byte int, then a
            // length byte and up to 17 name bytes. The cursor advances 24 per entry.
            for(int k = 0, j1 = 9; k < 650; k++)
            {
                scores[k][0] = fileBuffer[j1++];
                scores[k][2] = fileBuffer[j1++] & 0xff;
                scores[k][1] = RenderUtil.readInt(fileBuffer, j1);
                j1 += 4;
                byte nameBytes[] = new byte[fileBuffer[j1] & 0xff];
                int k1 = 0;
                for(int i2 = j1 + 1; k1 < nameBytes.length; i2++)
                {
                    nameBytes[k1] = fileBuffer[i2];
                    k1++;
                }
                scoreNames[k] = new String(nameBytes);
                j1 += 18;
            }

            // When the file holds fewer slots than levelParams[1], the extra records are reset
            // with bit 4 and the count raised; 3 stored and 5 in the table resets slots 3 and 4.
            if(saveData[10] < levelParams[1])
            {
                int l1 = levelParams[1] - saveData[10];
                for(; i < l1; i++)
                    resetSlot(saveData[10] + i, true);

                saveData[10] = (byte)levelParams[1];
            }
        } else
        {
            initDefaults();
        }
        // initDefaults cleared flags and already saved, so these bits reach the file only with the
        // next save.
        if(!flag)
            flags |= 0x60;
        return flag;
    }

    /**
     * Used when no valid file exists: clears the file image, maps the exact locale string to a
     * language code (any other string, such as en_US or fr_BE, gives 0), clears flags and builds a
     * fresh save.
     */
    private static void initDefaults()
    {
        for(int i = 0; i < fileBuffer.length; i++)
            fileBuffer[i] = 0;

        String s = DeviceInfo.getLocale();
        if(s.equals("fr") || s.equals("fr_FR") || s.equals("fr_CA"))
            language = 1;
        else
        if(s.equals("de") || s.equals("de_DE"))
            language = 2;
        else
        if(s.equals("it") || s.equals("it_IT"))
            language = 4;
        else
        if(s.equals("es") || s.equals("es_ES"))
            language = 3;
        else
        if(s.equals("pt") || s.equals("pt_BR") || s.equals("pt_PT"))
            language = 5;
        else
        if(s.equals("zh_CN") || s.equals("zh_HK") || s.equals("zh_TW"))
            language = 6;
        else
            language = 0;
        flags = 0;
        resetSave(true);
    }

    // j == 0 reads the slot from the file buffer, otherwise writes it
    private static void transferSlot(int i, int j)
    {
        BitReader.setBuffer(fileBuffer);
        // Position is in bits: + binds tighter than <<, so the whole byte offset saveDataSize * i
        // + 15644 is multiplied by 8.
        BitReader.setBitPosition(saveDataSize * i + 15644 << 3);
        if(j == 0)
        {
            for(int k = 0; k < saveDataSize; k++)
                saveData[k] = (byte)BitReader.readBits(8);

        } else
        {
            for(int l = 0; l < saveDataSize; l++)
                BitReader.writeBits(saveData[l] & 0xff, 8);

        }
    }

    /**
     * Raises slot i's level byte by one, held at 99.
     */
    public static void levelUp(int i)
    {
        int j = i * 1258 + 300 + 36 + 3;
        saveData[j + 1]++;
        if(saveData[j + 1] >= 99)
            saveData[j + 1] = 99;
    }

    /**
     * Adds one point to the int at +6 of slot i; reaching (level + 1) * 15 subtracts that amount,
     * levels up once and returns true. Level 2 with 44 points reaches 45, keeps 0 and becomes
     * level 3. At level 99 nothing changes and false is returned.
     */
    public static boolean addExperience(int i)
    {
        boolean flag = false;
        int j = i * 1258 + 300 + 36 + 3;
        byte byte1 = saveData[j + 1];
        if(byte1 < 99)
        {
            int k = RenderUtil.readInt(saveData, j + 6) + 1;
            if(k >= (byte1 + 1) * 15)
            {
                k -= (byte1 + 1) * 15;
                flag = true;
                levelUp(i);
            }
            RenderUtil.writeInt(saveData, j + 6, k);
        }
        return flag;
    }

    /**
     * Stores value j as stat k of slot i, ints from +10 of the record; getStat takes the index as
     * its second argument instead.
     */
    static void setStatValue(int i, int j, int k)
    {
        RenderUtil.writeInt(saveData, i * 1258 + 300 + 36 + 3 + 10 + k * 4, j);
    }

    public static int getStat(int i, int j)
    {
        return RenderUtil.readInt(saveData, i * 1258 + 300 + 36 + 3 + 10 + j * 4);
    }

    /**
     * Marks slot i unlocked (bit 1), appends i to the unlock order at 303, makes its group current
     * in Config and byte 45697, applies the matching type-1 event and sets byte 45651 + i.
     */
    public static void unlockNext(int i)
    {
        saveData[i * 1258 + 300 + 36 + 3 + 0] |= 1;
        int j;
        // Stops at the first -1 end marker; nothing is appended when j reaches 36 or more.
        for(j = 0; saveData[j + 300 + 3] != -1; j++);
        if(j < 36)
            saveData[j + 300 + 3] = (byte)i;
        // A negative i maps to group 0, the same rule getGroup uses.
        short group = i >= 0 ? groupIds[i * 7 + 0] : 0;
        Config.currentGroup = group;
        saveData[45697] = (byte)group;
        int k;
        // Applies the first type-1 event whose value matches the group, if there is one.
        for(k = 0; k < eventTypes.length / 4 && (eventTypes[k * 4 + 0] != 1 || eventTypes[k * 4 + 1] != group); k++);
        if(k < eventTypes.length / 4)
            applyEvent(k);
        saveData[45651 + i] = 1;
    }

    /**
     * Returns the first row still marked -2, or -1 when none is.
     */
    public static int findFreeSlot()
    {
        for(int i = 0; i < 650; i++)
            if(scores[i][0] == -2)
                return i;

        return -1;
    }

    /**
     * Cell (j, k) of slot i is the int at (k*16 + j)*4 + 58, the layout resetSlot clears.
     */
    public static void setCellValue(int i, int j, int k, int l)
    {
        RenderUtil.writeInt(saveData, i * 1258 + 300 + 36 + 3 + ((k * 16 + j) * 4 + 55) + 3, l);
    }

    public static int getCellValue(int i, int j, int k)
    {
        return RenderUtil.readInt(saveData, i * 1258 + 300 + 36 + 3 + ((k * 16 + j) * 4 + 55) + 3);
    }

    public static void setItemFlags(int i, int j, int k)
    {
        saveData[i * 1258 + 300 + 36 + 3 + 826 + j * 10 + 0] |= k;
    }

    /**
     * Usable when byte 45639 + j is set and k has bit 1 or 2. Otherwise k of 16, 32 or 64 picks
     * column 20, 21 or 22 of the unit's Shop row, whose object gives an index l, and byte 45627 +
     * l being set allows use. Failing both, the slot's flag byte for item j must share a bit with
     * k; any other k skips the Shop lookup.
     */
    public static boolean canUseItem(int i, int j, int k)
    {
        boolean flag = true;
        if(saveData[45639 + j] == 0 || (k & 1) == 0 && (k & 2) == 0)
        {
            int l;
            if(k == 16)
            {
                l = Shop.objectStats[Shop.unitStats[j * 46 + 20 + 0] * 36 + 2];
            } else
            if(k == 32)
            {
                l = Shop.objectStats[Shop.unitStats[j * 46 + 20 + 1] * 36 + 2];
            } else
            if(k == 64)
            {
                l = Shop.objectStats[Shop.unitStats[j * 46 + 20 + 2] * 36 + 2];
            } else
            {
                l = -1;
            }
            if(l == -1 || saveData[l + 45627] == 0)
            {
                if((saveData[i * 1258 + 300 + 36 + 3 + j * 10 + 826 + 0] & k) == 0)
                    flag = false;
            }
        }
        return flag;
    }

    /**
     * Tests bits k of the byte at +1066 + l*16 + j in slot i's record.
     */
    public static boolean testSlotFlag(int i, int j, int k, int l)
    {
        return (saveData[i * 1258 + 300 + 36 + 3 + (l * 16 + j + 1066)] & k) != 0;
    }

    /**
     * Bit 8 of bonus byte 290 + i, which setBonusFlag sets.
     */
    public static boolean isBonusSet(int i)
    {
        return (saveData[i + 290] & 8) != 0;
    }

    public static void setBonusFlag(int i, int j)
    {
        saveData[i + 290] |= 8;
    }

    /**
     * Carries out event i from eventTypes, rows of four shorts whose first two are type and value,
     * then posts message 17 with i through Config; a negative i does nothing.
     */
    public static void applyEvent(int i)
    {
        if(i < 0)
            return;
        short type = eventTypes[i * 4 + 0];
        short value = eventTypes[i * 4 + 1];
        switch(type)
        {
        // Types 0 and 5 both take value from cash through Config.changeCash with code 3.
        case 0:
            Config.changeCash(-value, 3);
            break;

        case 1:
            // Type 1 targets the first cell of grid row value; when bit 2 is already set the
            // method returns before posting, otherwise bits 1 and 2 are set.
            boolean flag = (saveData[value * 16 + 98] & 2) != 0;
            if(!flag)
            {
                saveData[value * 16 + 98] |= 3;
                break;
            }
            return;

        case 2:
            // Splits value into row and column by the row width; with levelParams[9] = 5, value 12
            // gives row 2, column 2, byte 98 + 32 + 2 = 132.
            int k = value / levelParams[9] * 16 + (value % levelParams[9] + 98);
            saveData[k] |= 3;
            break;

        case 3:
            unlockNext(value);
            break;

        case 4:
            int j = RenderUtil.readInt(saveData, 68) | value;
            RenderUtil.writeInt(saveData, 68, j);
            // Rule: bit 32 << s of the event gives quest slot s (saveData[14 + 18s]) quest s of
            // attrTable, once per save: no progress, flags 1 (new).
            for(int s = 0; s < 3; s++)
                if((value & 32 << s) != 0 && saveData[14 + s * 18] == -1)
                {
                    saveData[14 + s * 18] = (byte)s;
                    RenderUtil.writeInt(saveData, 15 + s * 18, 0);
                    RenderUtil.writeInt(saveData, 19 + s * 18, 0);
                    saveData[31 + s * 18] = 1;
                }
            break;

        case 5:
            Config.changeCash(-value, 3);
            break;

        case 6:
            // Type 6 sets bit 2 of bonus byte 290 + value.
            saveData[value + 290] |= 2;
            break;

        case 7:
            // Type 7 gives item value of the selected world's slot the flags 1 and 2.
            setItemFlags(Config.selectedWorld, value, 3);
            break;
        }
        Config.post(17, i);
    }

    /**
     * Returns the event id in column 1 of displayTable row i, or 17 when level i lies in the
     * current world's group row, is not its last column, and that event is type 7; with a row
     * width of 5, i = 7 is row 1, column 2.
     */
    public static int getDisplay(int i)
    {
        short word0 = displayTable[i * 2 + 1];
        int j = i / levelParams[9];
        int k = Config.selectedWorld >= 0 ? groupIds[Config.selectedWorld * 7 + 0] : 0;
        if(j == k && i % levelParams[9] < levelParams[9] - 1 && eventTypes[word0 * 4 + 0] == 7)
            return 17;
        return word0;
    }

    /** The event granted on the first win of level i in the current record. */
    public static int rewardFor(int i)
    {
        return levelRewards[i * 2 + 1];
    }

    public static int getEventValue(int i)
    {
        return eventTypes[i * 4 + 1];
    }

    /**
     * Sets bits 1 and 2 of grid cell at row i, column j, byte 98 + i*16 + j.
     */
    public static void setCellFlags(int i, int j, int k)
    {
        saveData[j + 98 + i * 16] |= 3;
    }

    /**
     * Tests bits k of the grid cell at row i, column j; testCell below reads the same byte.
     */
    public static boolean testCellFlag(int i, int j, int k)
    {
        return (saveData[j + 98 + i * 16] & k) != 0;
    }

    public static boolean testCell(int i, int j, int k)
    {
        return (saveData[j + 98 + i * 16] & k) != 0;
    }

    /**
     * Types 3 and 6 carry an index that must be below the slot count or the bonus count; other
     * types are always available, and a negative id never is.
     */
    public static boolean isEventAvailable(int i)
    {
        if(i < 0)
            return false;
        short word0 = eventTypes[i * 4 + 0];
        short word1 = eventTypes[i * 4 + 1];
        switch(word0)
        {
        case 3:
            return word1 < levelParams[1];

        case 6:
            return word1 < levelParams[18];
        }
        return true;
    }

    public static int getScoreId(int i, int j)
    {
        return scores[i * 10 + j][0];
    }

    /**
     * j*10 + k rebuilds i, so row i is checked; the player's row (id -2) still named NoScore reads
     * as You.
     */
    public static String getScoreName(int i)
    {
        int j = i / 10;
        int k = i % 10;
        return scores[j * 10 + k][0] != -2 || !scoreNames[i].equals("NoScore") ? scoreNames[i] : "You";
    }

    public static int getLimit(int i)
    {
        return i >= 0 ? groupIds[i * 7 + 6] : -1;
    }

    public static int getPosition(int i)
    {
        return saveData[300 + 3 + i];
    }

    /**
     * Walks the unlock order from its first entry, counting each change of group, and returns the
     * group at change i; i = 0 gives the first entry's group, and 0 is returned when the list ends
     * first.
     */
    public static int getNthItem(int i)
    {
        short word0 = saveData[300 + 3 + 0] >= 0 ? groupIds[saveData[300 + 3 + 0] * 7 + 0] : 0;
        int j = 0;
        for(int k = 0; saveData[k + 300 + 3 + 0] != -1; k++)
        {
            if(word0 != (saveData[k + 300 + 3 + 0] >= 0 ? groupIds[saveData[k + 300 + 3 + 0] * 7 + 0] : 0))
            {
                word0 = saveData[k + 300 + 3 + 0] >= 0 ? groupIds[saveData[k + 300 + 3 + 0] * 7 + 0] : 0;
                j++;
            }
            if(j == i)
                return word0;
        }

        return 0;
    }

    public static int getGroup(int i)
    {
        return i >= 0 ? groupIds[i * 7 + 0] : 0;
    }

    public static int getLevel(int i)
    {
        return saveData[i * 1258 + 300 + 36 + 3 + 1];
    }

    public static int getRow(int i)
    {
        return i / levelParams[9];
    }

    public static boolean isUnlocked(int i)
    {
        return (saveData[i * 1258 + 300 + 36 + 3 + 0] & 1) != 0;
    }

    /**
     * Sums i unsigned bytes from byte 9; over all 61333 bytes the sum stays at most 15,639,915, so
     * it fits the 32 bits written to the header.
     */
    private static int checksum(int i)
    {
        int j = 0;
        for(int k = 9; k < i + 9; k++)
            j += fileBuffer[k] & 0xff;

        return j;
    }

    /**
     * Ids are stored as one signed byte, so -1 and -2 round-trip. Names are cut to 17 bytes.
     */
    public static void encodeToBuffer()
    {
        int i = 9;
        for(int j = 0; j < 650; j++)
        {
            fileBuffer[i++] = (byte)scores[j][0];
            fileBuffer[i++] = (byte)scores[j][2];
            RenderUtil.writeInt(fileBuffer, i, scores[j][1]);
            i += 4;
            byte nameBytes[] = scoreNames[j].getBytes();
            int k = nameBytes.length <= 17 ? nameBytes.length : 17;
            fileBuffer[i] = (byte)k;
            for(int l = 0; l < k; l++)
            {
                fileBuffer[i + 1 + l] = nameBytes[l];
            }

            // The stride stays 24 whatever the name length; bytes past the name are not cleared,
            // and load reads only as many as the length byte gives.
            i += 18;
        }
    }

    /**
     * Scores and the slot image go into fileBuffer first and the header after; the checksum is
     * taken last over bytes 9 onward, so it covers both.
     */
    public static void save()
    {
        encodeToBuffer();
        transferSlot(slot, 1);
        BitReader.setBuffer(fileBuffer);
        BitReader.setBitPosition(0);
        BitReader.writeBits(6, 8);
        BitReader.writeBits(16, 8);
        BitReader.writeBits(1, 8);
        // The counter is bumped after transferSlot has copied saveData, so the slot written here
        // holds the value before this increment.
        long l = RenderUtil.readLong(saveData, 1) + 1L;
        RenderUtil.writeLong(saveData, 1, l);
        flags |= 1;
        BitReader.writeBits(flags, 8);
        BitReader.writeBits(language, 8);
        int i = checksum(fileSize + 15635);
        BitReader.writeBits(i >> 16, 16);
        BitReader.writeBits(i & 0xffff, 16);
        try
        {
            // Mode 0 is private and replaces the whole file; write errors are dropped.
            FileOutputStream fileoutputstream = GameView.parentActivity.openFileOutput("savSVP", 0);
            fileoutputstream.write(fileBuffer);
            fileoutputstream.close();
        }
        catch(Exception exception) { }
    }

    /**
     * Adds k points to item j of slot i; reaching (level + 1) * 25 subtracts that amount, levels
     * up once and returns true. Level 0 with 20 points plus 10 gives 30, keeps 5 and becomes level
     * 1. At level 99 points are not stored.
     */
    public static boolean addPoints(int i, int j, int k)
    {
        boolean flag = false;
        int l = j * 10 + (i * 1258 + 300 + 36 + 3 + 826);
        int i1 = RenderUtil.readInt(saveData, l + 6) + k;
        byte byte1 = saveData[l + 1];
        if(byte1 < 99)
        {
            if(i1 >= (byte1 + 1) * 25)
            {
                i1 -= (byte1 + 1) * 25;
                flag = true;
                levelUpItem(i, j);
            }
            RenderUtil.writeInt(saveData, l + 6, i1);
        }
        return flag;
    }

    public static void levelUpItem(int i, int j)
    {
        int k = i * 1258 + 300 + 36 + 3 + 826 + j * 10;
        saveData[k + 1]++;
        if(saveData[k + 1] >= 99)
            saveData[k + 1] = 99;
    }

    /**
     * Drops every array and table; scoreNames is walked without a null check, so load must have
     * run first.
     */
    public static void clearAll()
    {
        tempBuffer = null;
        saveData = null;
        fileBuffer = null;
        shadowBuffer = null;
        levelRewards = null;
        levelParams = null;
        entries = null;
        rowTable = null;
        thresholds = null;
        eventTypes = null;
        attrTable = null;
        cellTable = null;
        groupIds = null;
        displayTable = null;
        scores = null;
        for(int i = 0; i < 650; i++)
            scoreNames[i] = null;

        scoreNames = null;
        if(priceNames != null)
        {
            for(int j = 0; j < priceNames.length; j++)
                priceNames[j] = null;

            priceNames = null;
        }
        if(playModeNames != null)
        {
            for(int k = 0; k < playModeNames.length; k++)
                playModeNames[k] = null;

            playModeNames = null;
        }
        if(starNames != null)
        {
            for(int l = 0; l < starNames.length; l++)
                starNames[l] = null;

            starNames = null;
        }
        if(fanNames != null)
        {
            for(int i1 = 0; i1 < fanNames.length; i1++)
                fanNames[i1] = null;

            fanNames = null;
        }
        if(weaponNames != null)
        {
            for(int j1 = 0; j1 < weaponNames.length; j1++)
                weaponNames[j1] = null;

            weaponNames = null;
        }
        if(areaNames != null)
        {
            for(int k1 = 0; k1 < areaNames.length; k1++)
                areaNames[k1] = null;

            areaNames = null;
        }
        if(actionOnQuestNames != null)
        {
            for(int l1 = 0; l1 < actionOnQuestNames.length; l1++)
                actionOnQuestNames[l1] = null;

            actionOnQuestNames = null;
        }
        if(itemPackNames != null)
        {
            for(int i2 = 0; i2 < itemPackNames.length; i2++)
                itemPackNames[i2] = null;

            itemPackNames = null;
        }
    }

	
}
