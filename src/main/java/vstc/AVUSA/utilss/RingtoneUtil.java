/*
 * Lists audio from the device media store as title and path pairs. Both methods clear and refill
 * the same list object, so a list returned earlier changes on the next call. getSystemAllRingtone
 * appends every internal entry and then every external one; getNotificationRingtone returns only
 * internal entries flagged as notification sounds.
 */
package vstc.AVUSA.utilss;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import java.util.ArrayList;

public class RingtoneUtil {
	
	private ArrayList<Song> songs;
	private MediaPlayer mp;
	private Context context;
	
	
	/**
	 * Song is an inner class, so each Song keeps a reference to the RingtoneUtil that created it.
	 */
	public class Song {
		public String name;
		public String path;
	}
	
	
	public RingtoneUtil(Context c) {
		context = c;
		songs = new ArrayList<RingtoneUtil.Song>();
	}
	
	public ArrayList<Song> getSystemAllRingtone() {
		if (songs != null) {
			songs.clear();
		} else {
			songs = new ArrayList<RingtoneUtil.Song>();
		}
		ContentResolver cr = context.getContentResolver();
		// The projection order fixes the cursor indexes below: 0 is the file path and 1 is the
		// title.
		Cursor c = cr.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 
			new String[] {MediaStore.Audio.AudioColumns.DATA, 
			MediaStore.Audio.AudioColumns.TITLE}, 
			null, null, null);
		while(c.moveToNext()){
			Song song = new Song();
			song.path = c.getString(0);
			song.name = c.getString(1);
			songs.add(song);
		}
		c.close();
		// External rows come after internal ones, and duplicates are not removed.
		Cursor c1 = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
				new String[]{MediaStore.Audio.AudioColumns.DATA, 
				MediaStore.Audio.AudioColumns.TITLE},
				null, null, null);
			
		while(c1.moveToNext()){
			Song song = new Song();
			song.path = c1.getString(0);
			song.name = c1.getString(1);
			songs.add(song);
		}
		c1.close();		
		return songs;
	}
	
	public ArrayList<Song> getNotificationRingtone() {
		
		if (songs != null) {
			songs.clear();
		} else {
			songs = new ArrayList<RingtoneUtil.Song>();
		}
		
		ContentResolver cr = context.getContentResolver();
		// Keeps only rows whose IS_NOTIFICATION column equals 1.
		Cursor c = cr.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 
			new String[] {MediaStore.Audio.AudioColumns.DATA, 
			MediaStore.Audio.AudioColumns.TITLE}, 
			MediaStore.Audio.AudioColumns.IS_NOTIFICATION + " = ?", 
			new String[] {"1"}, null);
		while (c.moveToNext()) {
			Song song = new Song();
			song.path = c.getString(0);
			song.name = c.getString(1);
			songs.add(song);
		}
		c.close();
		return songs;
		
	}
	
	

}
