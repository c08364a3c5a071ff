/*
 * Background refresh for a news list: it fetches new article rows from an NCMB backend into a
 * local database, then shows the result in a dialog and refreshes the list. onPreExecute flags
 * globals.isRefreshing, tells the hosting activity that the update started and opens the database;
 * doInBackground downloads, optionally imports RSS in debug mode, sorts every table and closes the
 * database; onPostExecute reports the outcome, reloads the adapter and signals the end. Table 0
 * acts as the combined all-site table, and choosing it as the current site updates every table.
 * Text gathered in message during the background step becomes the dialog body.
 */
package com.galnonia.bilingualNews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nifty.cloud.mb.NCMBException;
import com.nifty.cloud.mb.NCMBObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Progress values are never published, so only the final ArticleUpdaterState matters.
 */
public class ArticleUpdater extends AsyncTask<String, ArticleUpdaterState, ArticleUpdaterState> {

    private Language mLang;

    private PullToRefreshListView mListView;

    private Context mContext;

    private GetUpdateListnerInterface mListener;

    /**
     * Static and rebuilt per table by getContent and setContentToWeb, so its field names and
     * rssUrl always describe the table last visited.
     */
    static Table mTable;

    /**
     * Static and replaced in every onPreExecute; it is open only between onPreExecute and the end
     * of doInBackground.
     */
    static DBAdapter dbAdapter;

    //RSSチェック
    ContentValues[] contentValues;

    //テスト用文字列
    String message = "";
    /**
     * Shared application state: current site, item limit, timer and the isRefreshing flag.
     */
    Globals globals;

    /**
     * Static, so a newly constructed updater replaces the adapter that onPostExecute reloads.
     */
    private static ListViewAdapter mAdapter;

    private static ListFragment mFragment;

    Activity mActivity;

    // アップデート実行前に呼ばれる
    public ArticleUpdater(
            Language lang, Context context, ListViewAdapter adapter, PullToRefreshListView listView, Activity activity
    ) {
        mLang = lang;
        mAdapter = adapter;
        mListView = listView;
        mContext = context;
        globals = ((Globals)mContext.getApplicationContext());
        // The activity must implement the listener, because start and finish callbacks go to it;
        // otherwise construction fails with ClassCastException.
        if (!(activity instanceof GetUpdateListnerInterface)) {
            throw new ClassCastException("activity が OnFragmentListener を実装していません.");
        }
        mListener = (GetUpdateListnerInterface) activity;
        mTable = new Table();
        mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        globals.isRefreshing = true;
        mListener.onGetUpdateStart(mLang);
        //DB準備
        dbAdapter = new DBAdapter(mContext);
        // The database is opened here on the UI thread and closed when doInBackground returns.
        dbAdapter.open();
    }

    @Override
    protected ArticleUpdaterState doInBackground(String... params) {
        ArticleUpdaterState result;
        try {
            //////////////////////////////////////////////////////////////
            //Webから取ってくる。
            //////////////////////////////////////////////////////////////
            result = ArticleUpdaterState.NO_DOUNLOAD;
            List<NCMBObject> md = null;
            // With table 0 selected, every table is fetched in index order; otherwise only the
            // current site. Each request asks for rows past the local latest id, up to
            // globals.numObItem.
            if(globals.getCurrentSite().equals(dbAdapter.getTableName(0))) {
                for (int i=0; i<dbAdapter.getNumOfTables(); i++){
                    globals.setTimer();
                    md = getDataFromWeb(dbAdapter.getTableName(i), dbAdapter.getLatestId(dbAdapter.getTableName(i)), globals.numObItem);
                    Log_t.e(new Throwable().getStackTrace(), "getDataFromWeb:" + i + "= " + globals.getTime());
                    if (md != null) {
                        globals.setTimer();
                        dbAdapter.setData(dbAdapter.getTableName(i), md);
                        Log_t.e(new Throwable().getStackTrace(), "setData:" + i + "= " + globals.getTime());
                        // Result becomes DOWNLOADED if any table returns a non-null list, even an
                        // empty one, and each such table adds a "name : count" line to the
                        // message.
                        result = ArticleUpdaterState.DOWNLOADED;
                        message += dbAdapter.getTableName(i) + " : " + String.valueOf(md.size()) + "\n";
                    }
                }
            } else {
                md = getDataFromWeb(globals.getCurrentSite(), dbAdapter.getLatestId(globals.getCurrentSite()),globals.numObItem);
                if (md != null) {
                    dbAdapter.setData(globals.getCurrentSite(), md);
                    message += globals.getCurrentSite() + " : " + String.valueOf(md.size()) + "\n";
                    result = ArticleUpdaterState.DOWNLOADED;
                }
            }
        } catch (NCMBException e) {
            // Closes here because this early return skips the sorting and the close at the end.
            dbAdapter.close();
            return ArticleUpdaterState.ERROR_CONNECT_NCMB;
        }

        //RSS更新があるかピンポイントでチェック
        if(isDebug()) {
            try {
                message += "-----Debug-----\n";
                result = ArticleUpdaterState.UPDATE_NOT_FOUND;
                //RSSの番号とサイト名がずれると、エラーが出る。
                if(globals.getCurrentSite().equals(dbAdapter.getTableName(0))) {
                    // Starts at 1 because table 0 is filled through the all-site rows that
                    // setContentToWeb writes.
                    for (int i = 1; i < dbAdapter.getNumOfTables(); i++) {
                        contentValues = getContent(dbAdapter.getTableName(i));
                        if (contentValues != null) {
                            setContentToWeb(dbAdapter.getTableName(i), contentValues, true);

                            // Reports the index of the first null entry, then forces the loop to
                            // end; for [a, b, null, null] the message line is "site : 2". Nothing
                            // is added when no entry is null.
                            for (int j = 0; j < contentValues.length; j++) {
                                if (contentValues[j] == null) {
                                    message += dbAdapter.getTableName(i) + " : " + String.valueOf(j) + "\n";
                                    j = contentValues.length;
                                }
                            }
                            // Set whenever parsing returns an array, even one holding only nulls.
                            result = ArticleUpdaterState.UPDATE_FOUND;
                        }
                    }
                } else {
                    contentValues = getContent(globals.getCurrentSite());
                    if (contentValues != null) {
                        setContentToWeb(globals.getCurrentSite(), contentValues, false);
                        for (int j = 0; j < contentValues.length; j++) {
                            if (contentValues[j] == null) {
                                message += globals.getCurrentSite() + " : " + String.valueOf(j) + "\n";
                                j = contentValues.length;
                            }
                        }
                        result = ArticleUpdaterState.UPDATE_FOUND;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                message += "\n ----ERROR---- \n" + e.toString();
                // IOException is caught first, so network and stream failures get their own state;
                // any other failure maps to ERROR_ONDEBUGMODE.
                result = ArticleUpdaterState.ERROR_GET_INPUTSTREEM;
            } catch (Exception e) {
                e.printStackTrace();
                message += "\n ----ERROR---- \n" + e.toString();
                result = ArticleUpdaterState.ERROR_ONDEBUGMODE;
            }
        }

        globals.setTimer();
        //ソート
        for(int i = 0; i < dbAdapter.getNumOfTables(); i++) {
            dbAdapter.sortingByDate(dbAdapter.getTableName(i), SortMode.Desc);
        }
        Log_t.e(new Throwable().getStackTrace(), "sortingByDate:= " + globals.getTime());


        dbAdapter.close();
        return result;
    }

    @Override
    protected void onPostExecute(ArticleUpdaterState result) {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(mActivity);

        // The NCMB error shows a fixed network-check message; the other two branches show the
        // accumulated message.
        if (result == ArticleUpdaterState.ERROR_CONNECT_NCMB) {
            alertDlg.setTitle("Error");
            alertDlg.setMessage("ネットワークの接続を確認にして下さい");
        } else if(result == ArticleUpdaterState.NO_DOUNLOAD){
            alertDlg.setTitle("更新が見つかりませんでした");
            alertDlg.setMessage(message);
        } else {
            alertDlg.setTitle("更新結果");
            alertDlg.setMessage(message);
        }
        alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDlg.create().show();
        globals.setTimer();
        // Reloads the list from the database for the current site after the dialog is shown.
        mAdapter.addDbItem(globals.getCurrentSite());
        Log_t.e(new Throwable().getStackTrace(), "addDbItem:= " + globals.getTime());

        mListView.onRefreshComplete();

        // The finish callback and clearing isRefreshing both depend on mContext being non-null.
        if(mContext != null) {
            mListener.onGetUpdateFinish(mLang);
            globals.isRefreshing = false;
        }
    }


    /**
     * Debug mode comes from the default preferences checkbox, false when unset.
     */
    private boolean isDebug(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getBoolean("checkbox_key_isDebug", false);
    }

    private List<NCMBObject> getDataFromWeb(String targetTable, int min, int limit) throws NCMBException {
        Log_t.e(new Throwable().getStackTrace(),"getDataFromWeb Start:= " + globals.getTime());
        NCMBAdapter ncmbm = new NCMBAdapter();
        try{
            Log_t.e(new Throwable().getStackTrace(), "getLastItems Start:= " + globals.getTime());
            List<NCMBObject> dataArray;
            // The id column name differs between the all-site table and per-site tables, so the
            // field layout is chosen by the target table.
            if(targetTable.equals(dbAdapter.getTableName(0))) {
                dataArray = ncmbm.getLatestItems(targetTable, mTable.allSiteField[mTable.allPos.id][0], min, limit);
            } else {
                dataArray = ncmbm.getLatestItems(targetTable, mTable.oneField[mTable.onePos.id][0], min, limit);
            }
            Log_t.e(new Throwable().getStackTrace(), "getLastItems End:= " + globals.getTime());
            return (dataArray);
        }
        catch (NCMBException e) {
            throw e;
        }
    }

    private ContentValues[] getContent(String targetTable) throws IOException, XmlPullParserException {
        // Table is built from the table's position so that rssUrl points at that site's feed.
        mTable = new Table(dbAdapter.getTablePosition(targetTable));
        try {
            URL url = new URL(mTable.rssUrl);
            InputStream is = url.openConnection().getInputStream();

            parseXml xml = new parseXml(mContext, dbAdapter, targetTable);
            return xml.parse(is);

        } catch ( Exception e){
            throw e;
        }
    }

    private void setContentToWeb(String targetTable, ContentValues[] contentValues, boolean isAllSite) throws NCMBException {
        mTable = new Table(dbAdapter.getTablePosition(targetTable));
        // Walks backward, re-reading the latest id before each entry after the previous insert; if
        // getLatestId returns the highest stored id, a table at 10 with [a, b, c] gives c 11, b
        // 12, a 13. Null entries are skipped.
        for (int j = contentValues.length - 1; j >= 0; j--) {
            if (contentValues[j] != null) {
                String objectId;
                int id = dbAdapter.getLatestId(targetTable) + 1;
                contentValues[j].put(mTable.oneField[mTable.onePos.id][0], id);
                // In the all-site case the returned object id is discarded and the row stores its
                // jpurl value in the objectid field instead.
                if(isAllSite) {
                    dbAdapter.setDataToWeb(targetTable, contentValues[j]);
                    contentValues[j].put(mTable.oneField[mTable.onePos.objectid][0], contentValues[j].get(mTable.oneField[mTable.onePos.jpurl][0]).toString());
                } else {
                    objectId = dbAdapter.setDataToWeb(targetTable, contentValues[j]);
                    contentValues[j].put(mTable.oneField[mTable.onePos.objectid][0], objectId);
                }
                dbAdapter.insert(targetTable, contentValues[j]);

                //ALL_SITEに保存
                ContentValues cv = new ContentValues();
                int id2 = dbAdapter.getLatestId(dbAdapter.getTableName(0)) + 1;
                cv.put(mTable.allSiteField[mTable.allPos.id][0], id2);
                cv.put(mTable.allSiteField[mTable.allPos.siteName][0], targetTable);
                cv.put(mTable.allSiteField[mTable.allPos.date][0], contentValues[j].get(mTable.oneField[mTable.onePos.date][0]).toString());
                cv.put(mTable.allSiteField[mTable.allPos.tableid][0], contentValues[j].get(mTable.oneField[mTable.onePos.id][0]).toString());
                dbAdapter.setDataToWeb(dbAdapter.getTableName(0), cv);
                dbAdapter.insert(dbAdapter.getTableName(0), cv);
            }
        }
    }

    public interface GetUpdateListnerInterface {
        /**
         * Not called by ArticleUpdater.
         */
        void onFragmentRefreshed();
        void onGetUpdateStart(Language lang);
        void onGetUpdateFinish(Language lang);
    }

}
