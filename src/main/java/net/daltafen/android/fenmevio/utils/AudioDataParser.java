/*
 * Parses a page's cursor-follow file into parallel lists of timed screen points and per-verse
 * runs. parse reads the whole UTF-16 file, joins its lines and splits the text into '|' records.
 * The first record gives the virtual rectangle; each later record gives a scaled time, verse text
 * and point. The getters return the live lists, and parse is the only method here that fills them.
 * Failures are counted in a static counter shared by all instances, and repeated failures delete
 * the file.
 */
package net.daltafen.android.fenmevio.utils;

import logging.AppLogger;

import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import net.daltafen.android.fenmevio.model.ReciterType;

/**
 * Reads the cursor follow data of a page.
 * <p>
 * Structure : time*ayetText*Xscreen*Yscreen
 * <p>
 */
public class AudioDataParser
{
    private static final String CURSOR_PAGE_FILE_EXTENSION = ".txt";
    /**
     * Static, so consecutive failures add up across every parser and page; any successful parse
     * resets it to zero.
     */
    private static int parserFileError = 0;
    private static final int ERROR_THRESHOLD = 3;

    private String filename;
    private File cursorFollowFile;
    private Rect virtualRectangle;
    private ArrayList<String> ayets;
    private ArrayList<int[][]> ayetPositions;
    private ArrayList<Long> ayetTimes;
    private ArrayList<Long> timeStamps;
    private ArrayList<int[]> timePositions;
    /**
     * Scale applied to every record time, taken from the reciter in the constructor.
     */
    private float multiply;
    private boolean hasValidData;

    public AudioDataParser(File cursorFollowFile, ReciterType reciter, int page)
    {
        filename = null;
        virtualRectangle = null;
        ayets = null;
        ayetPositions = null;
        ayetTimes = null;
        timeStamps = null;
        timePositions = null;

        multiply = 1f;
        hasValidData = false;

        this.cursorFollowFile = cursorFollowFile;
        this.filename = page + CURSOR_PAGE_FILE_EXTENSION;
        this.ayets          = new ArrayList<>();
        this.ayetPositions  = new ArrayList<>();
        this.ayetTimes      = new ArrayList<>();
        this.timeStamps     = new ArrayList<>();
        this.timePositions  = new ArrayList<>();
        // A 1x1 placeholder keeps getVirtualRectangle non-null until parse replaces it.
        this.virtualRectangle = new Rect(0, 0, 1, 1);
        this.multiply       = reciter.getAyetPositionMultiplier();
        this.hasValidData   = false;
    }

    public ArrayList<int[][]> getAyetPositions()
    {
        return ayetPositions;
    }

    public ArrayList<Long> getAyetTimes()
    {
        return ayetTimes;
    }

    public ArrayList<String> getAyets()
    {
        return ayets;
    }

    public ArrayList<int[]> getTimePositions()
    {
        return timePositions;
    }

    public ArrayList<Long> getTimeStamps()
    {
        return timeStamps;
    }

    public Rect getVirtualRectangle()
    {
        return virtualRectangle;
    }

    public boolean parse()
    {
        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(cursorFollowFile), StandardCharsets.UTF_16), 8 * 1024);
            StringBuffer sb = new StringBuffer();
            String line     = null;

            while((line = br.readLine()) != null) sb.append(line);

            br.close();
            // Lines are joined without separators, so records are split only on '|'; the character
            // class makes the regex treat the pipe literally.
            String[] pos = sb.toString().split("[|]"), pos2 = null;
            pos2 = pos[0].split("[*]");
            // The header holds width*height*x*y, so 100*200*10*20 gives Rect(10, 20, 110, 220).
            virtualRectangle = new Rect(Integer.parseInt(pos2[2]), Integer.parseInt(pos2[3]),
                                        Integer.parseInt(pos2[2]) + Integer.parseInt(pos2[0]),
                                        Integer.parseInt(pos2[3]) + Integer.parseInt(pos2[1]));

            String lastAyetDesc = "";

            long time       = 0L;
            int posX        = 0;
            int posY        = 0;
            int[][] crds = null;

            for(int cnt = 1, nbr = pos.length; cnt < nbr; cnt++)
            {
                pos2 = pos[cnt].split("[*]");
                // The time is scaled and then truncated, so 1001 with a multiplier of 1.5 becomes
                // 1501.
                time = (long) (Long.parseLong(pos2[0]) * multiply);
                String ayet = pos2[1];
                posX = Integer.parseInt(pos2[2]);
                posY = Integer.parseInt(pos2[3]);

                // A new verse entry starts only when the text differs from the previous record's,
                // so a verse that reappears after another verse gets a second entry.
                if(lastAyetDesc.equals(ayet) == false)
                {
                    ayets.add(ayet);
                    ayetTimes.add(time);
                    // crds[0] keeps the first point of the run, while crds[1] is overwritten by
                    // each record of the run and ends as its last point.
                    crds = new int[2][2];
                    crds[0][0] = posX;
                    crds[0][1] = posY;
                    ayetPositions.add(crds);
                    lastAyetDesc = ayet;
                }

                // Runs on every record, so a verse with a single record has equal start and end
                // points.
                crds[1][0] = posX;
                crds[1][1] = posY;
                // Every record adds one entry to both lists, keeping timeStamps and timePositions
                // index-aligned.
                timeStamps.add(time);
                timePositions.add(new int[]{posX, posY});
            }

            parserFileError = 0;
            hasValidData    = true;
            return true;
        }
        catch(Exception e)
        {
            AppLogger.error(e);
            // Any exception counts as a failure, including a missing field or a non-numeric value.
            parserFileError++;

            // With a threshold of 3, the file is deleted on the fourth consecutive failure and
            // again on each later failure until a parse succeeds.
            if(parserFileError > ERROR_THRESHOLD)
            {
                try
                {
                    cursorFollowFile.delete();
                }
                catch(Exception d)
                {
                    d.printStackTrace();
                }
            }

            hasValidData = false;
            return false;
        }
    }
}
