/*
 * Loads a whole text file on a background thread, decodes it and hands the result to the view on
 * the main thread. The work is bracketed by the callback's onStart and onFinish. Decoding picks
 * the charset from the first bytes, and otherwise tries strict UTF-8 before falling back.
 */
package com.tallatix.android.view.readbook.view;

import android.os.AsyncTask;

import com.tallatix.android.view.readbook.callback.ReadCallback;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Reads a TXT file into the page view: a byte-order mark names UTF-8 or UTF-16, otherwise text
 * that is valid UTF-8 is taken as such and any other as GBK. Line breaks become "\n". A file that
 * cannot be read leaves the view without text.
 */
class TxtLoadTask extends AsyncTask<String, Void, String> {
    final TxtUmdView view;
    final ReadCallback callback;

    TxtLoadTask(TxtUmdView view, ReadCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the background read starts.
        callback.onStart();
    }

    @Override
    protected String doInBackground(String... paths) {
        try {
            RandomAccessFile file = new RandomAccessFile(paths[0], "r");
            try {
                // The whole file is read into one array, and its length is cast to int, so the
                // file must fit in a single array.
                byte[] data = new byte[(int) file.length()];
                file.readFully(data);
                // CRLF is replaced before a lone CR, so "a\r\nb\rc" becomes "a\nb\nc", with one
                // break each rather than two.
                return decode(data).replace("\r\n", "\n").replace('\r', '\n');
            } finally {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On failure null is returned; onPostExecute still passes that null to the view and
            // calls onFinish.
            return null;
        }
    }

    private static String decode(byte[] data) {
        int length = data.length;
        // A three-byte UTF-8 mark is skipped, so the text starts at byte 3.
        if (length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb && (data[2] & 0xff) == 0xbf) {
            return new String(data, 3, length - 3, Charset.forName("UTF-8"));
        }
        // The two-byte marks choose little- or big-endian UTF-16 by their byte order and are
        // skipped; for example, bytes FF FE 41 00 give "A".
        if (length >= 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xfe) {
            return new String(data, 2, length - 2, Charset.forName("UTF-16LE"));
        }
        if (length >= 2 && (data[0] & 0xff) == 0xfe && (data[1] & 0xff) == 0xff) {
            return new String(data, 2, length - 2, Charset.forName("UTF-16BE"));
        }
        try {
            // REPORT makes bad input throw instead of being replaced, so a file that is not valid
            // UTF-8 reaches the GBK branch. An empty file decodes here as an empty string.
            return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
        } catch (CharacterCodingException e) {
            return new String(data, Charset.forName("GBK"));
        }
    }

    @Override
    protected void onPostExecute(String text) {
        view.setText(text);
        callback.onFinish();
    }
}
