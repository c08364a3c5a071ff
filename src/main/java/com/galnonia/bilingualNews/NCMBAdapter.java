package com.galnonia.bilingualNews;

import android.content.ContentValues;
import android.content.Context;

import com.nifty.cloud.mb.NCMB;
import com.nifty.cloud.mb.NCMBException;
import com.nifty.cloud.mb.NCMBObject;
import com.nifty.cloud.mb.NCMBQuery;

import java.util.List;

public class NCMBAdapter extends Exception {

	public static final String NCMBManager = null;

	final String APP_KEY = "YOUR_APP_KEY";
	final String CLIENT_KEY =  "YOUR_CLIENT_KEY";	
	
    /**
     * Must run before querying or saving so that NCMB has the key pair.
     */
    public void initialize(Context con){
    	NCMB.initialize(con, APP_KEY, CLIENT_KEY);
    }

    /***
     * Get the latest items whose column value is greater than latestId,
     * ordered by id descending.
     * @throws NCMBException 
     */
    public List<NCMBObject> getLatestItems(String targetTable,String colname, int latestId,int numitemLimit) throws NCMBException {
    	
		final NCMBQuery<NCMBObject> query = NCMBQuery.getQuery(targetTable);
		List<NCMBObject> ret;
		
        try {
			query.orderByDescending("id");
			query.setLimit(numitemLimit);
			// The comparison is strictly greater than latestId, so latestId 10 returns values of
			// 11 and up. Sorting is always by "id", whatever colname is.
			query.whereGreaterThan(colname, latestId);
			ret = query.find();
		} catch (NCMBException e1) {
			throw e1;
		}
        return ret;
    }
    
    /***
     * Save the non-null values and return the object id
     * @param targetTable=  destination table name 
     * @param valuesTable = column name array argument
     * @param data2send  = data to send to remote db
     * @throws NCMBException 
     */
    public String setData(String targetTable, String[] valuesTable,ContentValues data2send) throws NCMBException {
    final NCMBObject obj = new NCMBObject(targetTable);
        	for(int i =0;i < valuesTable.length;i++){
        		// Null values are skipped, which leaves those columns unset.
        		if(data2send.get(valuesTable[i]) != null )
                obj.put(valuesTable[i],data2send.get(valuesTable[i]));
        	}
			obj.save();

    // save returns once the object is saved, so it holds the id the backend gave it.
    return obj.getObjectId();
    }
}
