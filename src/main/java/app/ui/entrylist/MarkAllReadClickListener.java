/*
 * Holds the repository and the prepared query until OK is clicked. The dialog's context leads to
 * the application, whose background executor runs StationLoader so the update stays off the main
 * thread.
 */
package app.ui.entrylist;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.sqlite.db.SupportSQLiteQuery;

import feed.reader.app.MyApplication;
import feed.reader.app.data.StationRepository;

/**
 * The OK button of the mark-all-as-read dialog: runs the query through StationLoader off the
 * main thread.
 */
public final class MarkAllReadClickListener implements DialogInterface.OnClickListener {

    public final StationRepository readMarker;
    public final SupportSQLiteQuery action;

    public MarkAllReadClickListener(StationRepository readMarker, SupportSQLiteQuery action) {
        this.readMarker = readMarker;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Assumes the dialog is a Dialog and its application a MyApplication; otherwise the casts
        // throw ClassCastException.
        MyApplication application = (MyApplication) ((Dialog) dialog).getContext().getApplicationContext();
        application.getExecutors().background.execute(new StationLoader(readMarker, action));
    }
}
