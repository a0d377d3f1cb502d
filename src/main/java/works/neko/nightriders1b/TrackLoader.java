/*
 * Builds a track from two raw text resources and answers position queries on it. The theme
 * resource is read first, and each "t" line becomes a LevelConfig event. The track resource then
 * appends curve and straight FactorSegments to separate x and y chains, each laid end to end.
 * After both are read, the shorter chain is padded so both end at totalLength. The query methods
 * sum the segments covering a position, find the last event reached, or interpolate the 32-entry
 * sample arrays. reset must run before a second loadTrack, because loading appends and continues
 * from the current chain ends.
 */
package works.neko.nightriders1b;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import unnamed.BinaryReader;
import unnamed.GameSettings;
import unnamed.LevelConfig;
import unnamed.RandomSource;

public final class TrackLoader {
    /**
     * Set by loadTrack to the longer of the two chain ends after padding; updateTrafficCount reads
     * it.
     */
    public float totalLength;
    /**
     * Running end of the x chain; each new x segment starts here and then advances it by its
     * total.
     */
    public float xEnd;
    /**
     * Kept equal to the number of entries in xFactors; xValueAt loops up to this count.
     */
    public int xCount;
    public Vector xFactors;
    public float yEnd;
    public int yCount;
    public Vector yFactors;
    public int eventCount;
    /**
     * LevelConfig entries in theme-file order; eventAt, labelAt and indexLabel scan them front to
     * back by alpha.
     */
    public Vector events;
    public LevelConfig event;
    /**
     * Each sample array holds 32 values spaced 4 units apart, so sampleX and sampleY cover
     * positions 0 up to 128.
     */
    public float[] xSamples;
    public float[] xSlopes;
    public float[] ySamples;
    public float[] ySlopes;
    public String label;
    public int trafficCount;
    /**
     * Calling getClass on a null reference throws NullPointerException, so this must be set before
     * loadTrack reaches any theme "t" line or randomized curve.
     */
    public RandomSource random;

    public TrackLoader() {
        this.xFactors = new Vector();
        this.yFactors = new Vector();
        this.events = new Vector();
        this.xSamples = new float[32];
        this.xSlopes = new float[32];
        this.ySamples = new float[32];
        this.ySlopes = new float[32];
        this.label = "";
    }

    /**
     * Linear search that returns the first index whose element equals str, or -1 when there is
     * none.
     */
    public static int indexOf(String[] strArr, String str) {
        int index = 0;
        while (index < strArr.length) {
            if (strArr[index].equals(str)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Uses totalLength, so the result only reflects a track after loadTrack has set it.
     */
    public final void updateTrafficCount() {
        // Example: rivals 3 and totalLength 1200 give round(3600 / 900) = 4. Negative results
        // clamp to 0.
        int round = Math.round((GameSettings.rivalsIdx * this.totalLength) / 900.0f);
        this.trafficCount = round;
        if (round < 0) {
            this.trafficCount = 0;
        }
    }

    /**
     * Reads the theme resource "theme_" plus themeName, then the track resource "track_" plus
     * trackName, both looked up by name in the raw folder. If a name has no match, getIdentifier
     * returns 0 and openRawResource throws. The randomize flags let each curve on that axis mirror
     * at random.
     */
    public final void loadTrack(Context context, String themeName, String trackName, String trackLabel, int startTime, boolean randomizeX, boolean randomizeY) {
        String themeRes = "theme_" + themeName;
        InputStream inputStream = context.getResources().openRawResource(context.getResources().getIdentifier(themeRes, "raw", context.getPackageName()));
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        // A read that throws IOException leaves the line null, so it ends the file just like
        // end-of-stream.
        while (true) {
            String themeLine = null;
            try {
                themeLine = bufferedReader.readLine();
            } catch (IOException ignored) {
            }
            // The theme loop never ends by itself; the return inside the track loop ends both
            // loops.
            if (themeLine == null) {
                try {
                    inputStream.close();
                    inputStreamReader.close();
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
                String trackRes = "track_" + trackName;
                InputStream inputStream2 = context.getResources().openRawResource(context.getResources().getIdentifier(trackRes, "raw", context.getPackageName()));
                InputStreamReader inputStreamReader2 = new InputStreamReader(inputStream2);
                BufferedReader bufferedReader2 = new BufferedReader(inputStreamReader2);
                while (true) {
                    String trackLine = null;
                    try {
                        trackLine = bufferedReader2.readLine();
                    } catch (IOException ignored) {
                    }
                    if (trackLine == null) {
                        try {
                            inputStream2.close();
                            inputStreamReader2.close();
                            bufferedReader2.close();
                        } catch (IOException ignored) {
                        }
                        // Pad the shorter axis with a straight so both axes end together.
                        float max = Math.max(this.xEnd, this.yEnd);
                        this.totalLength = max;
                        float xEndValue = this.xEnd;
                        // Only one axis can be short, because the other already equals max.
                        // Example: xEnd 300 and yEnd 250 give a 50-unit y straight.
                        if (xEndValue < max) {
                            addXStraight(max - xEndValue);
                        } else {
                            float yEndValue = this.yEnd;
                            if (yEndValue < max) {
                                addYStraight(max - yEndValue);
                            }
                        }
                        return;
                    }
                    String trimmed = trackLine.trim();
                    if (!trimmed.equals("")) {
                        // Tokens are split on runs of spaces only, and lines whose first token is
                        // exactly "#" are skipped.
                        String[] split = trimmed.split("[ ]+");
                        int length = split.length;
                        if (length <= 0 || !split[0].equals("#")) {
                            // A curve line has a kind token followed by amplitude, rise, hold and
                            // fall. Example: "xc 2 10 5 10" gives total 25, starting at the
                            // current xEnd.
                            if (length == 5) {
                                FactorSegment fs = new FactorSegment();
                                fs.type = FACTOR_TYPE.CURVE;
                                fs.amplitude = Float.valueOf(split[1]);
                                fs.rise = Float.valueOf(split[2]);
                                fs.hold = Float.valueOf(split[3]);
                                fs.fall = Float.valueOf(split[4]);
                                fs.total = fs.rise + fs.hold + fs.fall;
                                // Five-token lines whose kind is neither "xc" nor "yc" are
                                // ignored.
                                if (split[0].equals("xc")) {
                                    fs.start = this.xEnd;
                                    if (randomizeX) {
                                        this.random.getClass();
                                        // When RandomSource.nextInt(0, 1) returns 1, the amplitude's
                                        // sign flips, mirroring the curve.
                                        if (RandomSource.nextInt(0, 1) == 1) {
                                            fs.amplitude *= -1.0f;
                                        }
                                    }
                                    this.xFactors.add(fs);
                                    this.xCount++;
                                    this.xEnd += fs.total;
                                } else if (split[0].equals("yc")) {
                                    fs.start = this.yEnd;
                                    if (randomizeY) {
                                        this.random.getClass();
                                        if (RandomSource.nextInt(0, 1) == 1) {
                                            fs.amplitude *= -1.0f;
                                        }
                                    }
                                    this.yFactors.add(fs);
                                    this.yCount++;
                                    this.yEnd += fs.total;
                                }
                            } else if (length == 2) {
                                if (split[0].equals("xs")) {
                                    addXStraight(Float.valueOf(split[1]));
                                } else if (split[0].equals("ys")) {
                                    addYStraight(Float.valueOf(split[1]));
                                }
                            }
                        }
                    }
                }
            } else {
                String trimmed2 = themeLine.trim();
                if (trimmed2.equals("")) {
                    continue;
                } else {
                    String[] split2 = trimmed2.split("[ ]+");
                    int length2 = split2.length;
                    if (length2 <= 0 || !split2[0].equals("#")) {
                        // The fields below read tokens 1 through 13 of the line.
                        if (length2 >= 5 && split2[0].equals("t")) {
                            LevelConfig levelConfig = new LevelConfig();
                            levelConfig.subtitle = trackName;
                            levelConfig.title = themeName;
                            // totalLength is read here, before the track file is parsed, so alpha
                            // takes the value left from before this call, which is 0 after reset.
                            levelConfig.alpha = this.totalLength;
                            // Token 1 is split on ';', and entries 1 through 7 are mapped through
                            // GameSettings.indexOfCarName; entry 0 is not read.
                            String[] split3 = split2[1].split(";");
                            levelConfig.roadCenterImage = GameSettings.indexOfCarName(split3[1]);
                            levelConfig.roadLeftImage = GameSettings.indexOfCarName(split3[2]);
                            levelConfig.roadRightImage = GameSettings.indexOfCarName(split3[3]);
                            levelConfig.layer0Image = GameSettings.indexOfCarName(split3[4]);
                            levelConfig.layer1Image = GameSettings.indexOfCarName(split3[5]);
                            levelConfig.layer2Image = GameSettings.indexOfCarName(split3[6]);
                            levelConfig.layer3Image = GameSettings.indexOfCarName(split3[7]);
                            levelConfig.label = trackLabel;
                            levelConfig.speed = Float.valueOf(split2[2]);
                            levelConfig.gravity = Float.valueOf(split2[3]);
                            levelConfig.maxDiffuse = Float.valueOf(split2[4]);
                            levelConfig.fogDistance = Float.valueOf(split2[5]);
                            this.random.getClass();
                            // Colour tokens start with two hex digits for red and two for green,
                            // each scaled to 0..1. Example: "FF80" gives red 255/255 = 1.0 and
                            // green 128/255 ≈ 0.502.
                            levelConfig.fogRed = Integer.parseInt(split2[6].substring(0, 2), 16) / 255.0f;
                            levelConfig.fogGreen = Integer.parseInt(split2[6].substring(2, 4), 16) / 255.0f;
                            levelConfig.fogBlue = BinaryReader.b(split2[6]);
                            // flags is reset here but replaced from token 13 below.
                            levelConfig.flags = 0;
                            // shininess, right and minDiffuse set here are overwritten from tokens 9 and
                            // 12 below.
                            levelConfig.shininess = 8.0f;
                            levelConfig.right = 16.0f;
                            levelConfig.minDiffuse = levelConfig.maxDiffuse / 2.0f;
                            levelConfig.diffuseRed = Integer.parseInt(split2[7].substring(0, 2), 16) / 255.0f;
                            levelConfig.diffuseGreen = Integer.parseInt(split2[7].substring(2, 4), 16) / 255.0f;
                            levelConfig.diffuseBlue = BinaryReader.b(split2[7]);
                            levelConfig.specularRed = Integer.parseInt(split2[8].substring(0, 2), 16) / 255.0f;
                            levelConfig.specularGreen = Integer.parseInt(split2[8].substring(2, 4), 16) / 255.0f;
                            levelConfig.specularBlue = BinaryReader.b(split2[8]);
                            levelConfig.shininess = Float.valueOf(split2[9]);
                            levelConfig.maxSpecular = Float.valueOf(split2[10]);
                            levelConfig.opacity = Float.valueOf(split2[11]);
                            // Token 12 is split on ';', and only entries 1 and 2 are used.
                            String[] split4 = split2[12].split(";");
                            levelConfig.right = Float.valueOf(split4[1]);
                            levelConfig.minDiffuse = Float.valueOf(split4[2]);
                            levelConfig.flags = Integer.parseInt(split2[13]);
                            levelConfig.endTime = 0L;
                            levelConfig.startTime = startTime;
                            // Events are appended in file order, and the lookup methods rely on
                            // that order when they stop at the first alpha past a position.
                            this.events.add(levelConfig);
                            this.eventCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends a zero-amplitude segment of the given length, so valueAt returns 0 across it, and
     * moves xEnd forward by length.
     */
    public final void addXStraight(float length) {
        FactorSegment fs = new FactorSegment();
        fs.type = FACTOR_TYPE.STRAIT;
        fs.amplitude = 0.0f;
        fs.rise = 0.0f;
        fs.hold = 0.0f;
        fs.fall = 0.0f;
        fs.total = length;
        fs.start = this.xEnd;
        this.xFactors.add(fs);
        this.xCount++;
        this.xEnd += fs.total;
    }

    /**
     * Same as addXStraight, but for the y chain and yEnd.
     */
    public final void addYStraight(float length) {
        FactorSegment fs = new FactorSegment();
        fs.type = FACTOR_TYPE.STRAIT;
        fs.amplitude = 0.0f;
        fs.rise = 0.0f;
        fs.hold = 0.0f;
        fs.fall = 0.0f;
        fs.total = length;
        fs.start = this.yEnd;
        this.yFactors.add(fs);
        this.yCount++;
        this.yEnd += fs.total;
    }

    /**
     * Sums valueAt over every x segment with start at or before position and position before start
     * plus total. Because the chain is laid end to end, this is usually one segment. Positions at
     * or beyond xEnd, or before 0, give 0.
     */
    public final float xValueAt(float position) {
        float returnValue = 0.0f;
        for (int index = 0; index < this.xCount; index++) {
            if (position >= ((FactorSegment) this.xFactors.get(index)).start && position < ((FactorSegment) this.xFactors.get(index)).start + ((FactorSegment) this.xFactors.get(index)).total) {
                returnValue += ((FactorSegment) this.xFactors.get(index)).valueAt(position);
            }
        }
        return returnValue;
    }

    /**
     * Same summation as xValueAt over the y chain.
     */
    public final float yValueAt(float position) {
        float returnValue = 0.0f;
        for (int index = 0; index < this.yCount; index++) {
            if (position >= ((FactorSegment) this.yFactors.get(index)).start && position < ((FactorSegment) this.yFactors.get(index)).start + ((FactorSegment) this.yFactors.get(index)).total) {
                returnValue += ((FactorSegment) this.yFactors.get(index)).valueAt(position);
            }
        }
        return returnValue;
    }

    /**
     * current ends as the index of the last event in the leading run with alpha at or below
     * position. Example: with 5 events and position past the alphas of events 0 to 2, the result
     * is "2/3"; once the last event is reached, it is "3/3".
     */
    public final String indexLabel(float position) {
        int current = -1;
        int index = 0;
        while (index < this.eventCount && position >= ((LevelConfig) this.events.get(index)).alpha) {
            index++;
            current++;
        }
        if (current < 0) {
            return "";
        }
        if (current < this.eventCount - 1) {
            return current + "/" + (this.eventCount - 2);
        }
        return (this.eventCount - 2) + "/" + (this.eventCount - 2);
    }

    /**
     * Uses the same scan as eventAt. Concatenating with "" turns a null label into the text
     * "null".
     */
    public final String labelAt(float position) {
        int current = -1;
        int index = 0;
        while (index < this.eventCount && position >= ((LevelConfig) this.events.get(index)).alpha) {
            index++;
            current++;
        }
        if (current >= 0) {
            return "" + ((LevelConfig) this.events.get(current)).label;
        }
        return "";
    }

    // Linear interpolation between samples spaced 4 units apart.
    public final float sampleX(float position) {
        int floor = (int) Math.floor(position / 4.0f);
        if (floor < 32 && floor >= 0) {
            int i = floor + 1;
            float[] samples = this.xSamples;
            if (i < 32 && floor >= 0) {
                float v0 = samples[floor];
                float v1 = samples[i];
                return (position - (floor * 4.0f)) / 4.0f * (v1 - v0) + v0;
            }
            return samples[floor];
        }
        return 0.0f;
    }

    /**
     * Same as sampleX, but reads ySamples.
     */
    public final float sampleY(float position) {
        int floor = (int) Math.floor(position / 4.0f);
        if (floor < 32 && floor >= 0) {
            int i = floor + 1;
            float[] samples = this.ySamples;
            if (i < 32 && floor >= 0) {
                float v0 = samples[floor];
                float v1 = samples[i];
                return (position - (floor * 4.0f)) / 4.0f * (v1 - v0) + v0;
            }
            return samples[floor];
        }
        return 0.0f;
    }

    /**
     * The scan stops at the first event whose alpha exceeds position, so with alphas in
     * nondecreasing order it returns the last event already reached. It returns null when there
     * are no events or position is below the first alpha.
     */
    public final LevelConfig eventAt(float position) {
        int current = -1;
        int index = 0;
        while (index < this.eventCount && position >= ((LevelConfig) this.events.get(index)).alpha) {
            index++;
            current++;
        }
        if (current < 0) {
            return null;
        }
        return (LevelConfig) this.events.get(current);
    }

    /**
     * Clears segments, events, chain ends and counters so a later loadTrack starts from 0. The
     * sample arrays and random are left as they are.
     */
    public final void reset() {
        this.xFactors.clear();
        this.yFactors.clear();
        this.events.clear();
        this.totalLength = 0.0f;
        this.yEnd = 0.0f;
        this.xEnd = 0.0f;
        this.eventCount = 0;
        this.yCount = 0;
        this.xCount = 0;
        this.label = "";
        this.trafficCount = 0;
    }
}
