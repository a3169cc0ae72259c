/*
 * Voice objects stored as JSON and keyed by id. Every write goes through JsonRows, and
 * saveSpeakers replaces by id inside one transaction.
 */
package com.tallatix.android.common.database;

import com.tallatix.android.model.SpeakerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The listening voices known to the app, with each one's download flag and percent.
 */
public class SpeakerCache {
    public static String tableName = "t_speaker";
    public static String createSql = "_id integer primary key autoincrement,id varchar(200),info text";

    public List<SpeakerInfo> getAllSpeakers() {
        // _id grows with each insert, so this is save order, and a voice saved again moves to the
        // end.
        return JsonRows.query("SELECT info FROM " + tableName + " order by _id asc", new String[0], SpeakerInfo.class);
    }

    /**
     * Null when this voice is not stored.
     */
    public SpeakerInfo getSpeaker(String id) {
        List<SpeakerInfo> speakers = JsonRows.query("SELECT info FROM " + tableName + " WHERE id=?", new String[]{id}, SpeakerInfo.class);
        return speakers.isEmpty() ? null : speakers.get(0);
    }

    /**
     * Each voice replaces the stored one with the same id; voices not in the list stay.
     */
    public void saveSpeakers(List<SpeakerInfo> speakers) {
        if (speakers == null) {
            return;
        }
        List<String> sqls = new ArrayList<String>();
        List<Object[]> args = new ArrayList<Object[]>();
        for (SpeakerInfo speaker : speakers) {
            // Each voice's DELETE comes before its INSERT. If the list holds id A twice, the
            // second copy removes the first and one row with the later data remains.
            sqls.add("DELETE FROM " + tableName + " WHERE id=?");
            args.add(new Object[]{speaker.getID()});
            sqls.add("INSERT INTO " + tableName + "(id,info) VALUES (?,?)");
            args.add(new Object[]{speaker.getID(), JsonRows.GSON.toJson(speaker)});
        }
        JsonRows.execute(sqls, args);
    }

    public void delete(String id) {
        // Removes every row with this id.
        JsonRows.execute("DELETE FROM " + tableName + " WHERE id=?", id);
    }
}
