/*
 * Shows an expandable list with three groups: snapshot files, video files, and alarm records. The
 * first two are filled from two fixed folders on external storage, and the alarm group is filled
 * from the alarm_data table. onResume lists the folders on the UI thread and starts
 * updateListData, a worker thread that reads the table and hands its rows to Msg01Handler, which
 * swaps them into the shared lists. onResume also starts connServGetMenuCategroyData, which runs
 * every 2000 ms until onPause and slides one alarm at a time through the tip banner using chained
 * animations. Checkboxes collect entries in three delete lists that the delete button acts on
 * after a confirmation. Tapping a row opens the file in a viewer or starts VacronViewerPlayBack
 * with a time window around the alarm.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartalix.mirutoru.util.DBService;
import com.gartalix.mirutoru.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VacronViewerRecords extends Activity 
{
	ExpandableListView elvRecords;	
	ExpandableAdapter viewAdapter;
	/**
	 * groups holds the three header maps and childs holds the three row lists, both in the order
	 * snapshots, videos, alarms, so group positions 0, 1 and 2 mean the same thing everywhere in
	 * the class. The adapter reads these same list objects, so they are cleared and refilled in
	 * place rather than replaced.
	 */
	List<Map<String, String>> groups;
	List<List<Map<String, String>>> childs;
	Map<String, String> group1;
	Map<String, String> group2;
	Map<String, String> group3;
	List<Map<String, String>> child1;
	List<Map<String, String>> child2;
	List<Map<String, String>> child3;
	/**
	 * Absolute folder paths set in onCreate and passed to initChildDataList on every resume and
	 * after a delete.
	 */
	String dir_path_snapshots;
	String dir_path_videos;
	Button bDel;
	Bundle bundle;

	Button btnSelectAll;
	Button btnUnSelectAll;
	int oriDelButtonHeight = 0;
	/**
	 * Full alarm records, parallel by index to child3: alarm row i shows child3.get(i) and is
	 * opened or deleted through alarmData.get(i).
	 */
	ArrayList<HashMap<String,String>> alarmData = new ArrayList<HashMap<String,String>>();
	private LinearLayout layout;
	private Activity mActivity;
	
	 /**
	  * Snapshot and video entries are file names exactly as shown in the row title. Alarm entries
	  * are row positions stored as decimal strings, which are resolved against alarmData only at
	  * delete time.
	  */
	 List<String> deleteListSanpshots;
	 List<String> deleteListVideos;
	 List<String> deleteListAlarms;
	 
	 private TextView tip;
	 /**
	  * currStatus is the banner's animation step (0 to 3), and time is the duration used by the
	  * next moveTip call.
	  */
	 private int currStatus = 0;
	 private int time;
	 Handler mhandler01 = new Handler();
	 /**
	  * Separate from alarmData: Util.initAlarmListData fills this list for the banner on every
	  * runnable pass that finds no banner cycle in progress.
	  */
	 ArrayList<HashMap<String,String>> alarmDatas = new ArrayList<HashMap<String,String>>();
	 /**
	  * Index in alarmDatas of the record the banner shows. It is -1 until the first record is
	  * shown.
	  */
	 int currDisplayPos = -1;
	 /**
	  * Set when a banner cycle starts and cleared when its last animation step ends, so the
	  * runnable does not start a new cycle over one that is still running.
	  */
	 boolean pushMsgIsRunning = false;
	 /**
	  * Written in onPause and read by Msg01Handler, so the alarm group is reopened after the
	  * reload that follows a resume.
	  */
	 boolean isExpandAlarmList = false;
	 
	 /**
	  * When the "PUSH" extra is "Y", the alarm group starts expanded.
	  */
	 String push = "";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.records);
		this.bundle = this.getIntent().getExtras();
		
		// If the intent has no extras bundle, the lookup fails, the exception is swallowed and
		// push keeps its empty default.
		try
		{
			this.push = (String) this.bundle.getSerializable("PUSH");
		}
		catch(Exception ex){}
		
		this.mActivity = this;
		this.layout = (LinearLayout) this.findViewById(R.id.layoutRecords);
		this.tip = (TextView) this.findViewById(R.id.tvRecordListAlarmMsg);
		this.tip.setTextColor(Color.WHITE);
		this.elvRecords = (ExpandableListView)this.findViewById(R.id.expandableListView1);
		this.bDel = (Button)this.findViewById(R.id.buttonDelete);
		this.btnSelectAll = (Button)this.findViewById(R.id.btnSelectAll);
		this.btnUnSelectAll = (Button)this.findViewById(R.id.btnUnselectAll);
		try
		{
			this.groups = new ArrayList<Map<String, String>>();
			this.group1 = new HashMap<String, String>();
			this.group1.put("group", this.getResources().getString(R.string.text_snapshots));
			this.group2 = new HashMap<String, String>();
			this.group2.put("group", this.getResources().getString(R.string.text_videos));
			//回放数据（警报）
			this.group3 = new HashMap<String, String>();
			this.group3.put("group", this.getResources().getString(R.string.PlayBackrecordsTitle));
			this.groups.add(this.group1);
			this.groups.add(this.group2);
			this.groups.add(this.group3);
			
			this.child1 = new ArrayList<Map<String, String>>();
			this.dir_path_snapshots = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ミルトル/snapshots";
			this.child2 = new ArrayList<Map<String, String>>();			
			this.dir_path_videos = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ミルトル/videos";
			//回放数据（警报）
			this.child3 = new ArrayList<Map<String, String>>();
			
			this.childs = new ArrayList<List<Map<String, String>>>();
			this.childs.add(this.child1);
			this.childs.add(this.child2);
			this.childs.add(this.child3);
			// The adapter receives the same groups and childs objects that the loaders refill
			// later, so notifyDataSetChanged is enough to show new data.
			this.viewAdapter = new ExpandableAdapter(this, this.groups, this.childs);
			this.elvRecords.setAdapter(viewAdapter);
			
			// Index 2 is the alarm group.
			if(this.push.equals("Y"))
			{
				this.elvRecords.expandGroup(2);
			}
			
			this.deleteListSanpshots = new ArrayList();
			this.deleteListVideos = new ArrayList();
			this.deleteListAlarms = new ArrayList();
		}
		catch(Exception ex)
		{
			ex.getStackTrace();
		}
		// Listeners are registered after the views and lists exist, because several handlers read
		// them.
		this.ButtonSetting();
	}
	/**
	 * Opens the tapped row. Snapshots are sent as an image/png ACTION_VIEW intent and videos as
	 * video/mp4, both resolved as file names in their folder. Alarm rows are first marked read
	 * through Util and then either replayed or answered with a toast. Any exception, including a
	 * missing handler app, is swallowed.
	 */
	private void handleChildItemClick(int groupPosition, int childPosition)
	{			
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (groupPosition == 0)
			{
				String f = child1.get(childPosition).get("child");
				String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ミルトル/snapshots";
				File dir = new File(file_path);
				File file = new File(dir, f);
				intent.setDataAndType(Uri.fromFile(file), "image/png");
				startActivity(intent);
			}
			else if (groupPosition == 1)
			{
				String f = child2.get(childPosition).get("child");
				String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ミルトル/videos";
				File dir = new File(file_path);
				File file = new File(dir, f);
				Uri uri = Uri.fromFile(file);
				intent.setDataAndType(uri, "video/mp4");
				startActivity(intent);
			}
			else if(groupPosition == 2)
			{
				// alarmData is parallel to child3, so the alarm row position indexes the full
				// record directly.
				HashMap<String,String> tmp = this.alarmData.get(childPosition);
				String strDevice_Type = tmp.get("DEVICE_TYPE");
				String strEventNum = tmp.get("EVENTNUM");
				Util.updateIsReadField(VacronViewerRecords.this, tmp.get("ADDRESS"), tmp.get("TIME"), tmp.get("CHANNEL"),tmp.get("STREAMPORT"),tmp.get("DEVICE_ID"));
				
				// Util decides from the device type and event number whether a recording can be
				// replayed; otherwise only a toast is shown.
				if(Util.checkPushVideoPlayBack(strDevice_Type, strEventNum))
				{
					this.playBackVideo(tmp);
				}
				else
				{
					Toast.makeText(VacronViewerRecords.this, this.getResources().getString(R.string.AlarmMsg01), Toast.LENGTH_LONG).show();
				}
			}
		}
		catch(Exception ex)
		{
			ex.getStackTrace();
		}
	}
	/**
	 * Clears child, then adds one map per regular file in file_path, holding the full file name
	 * under "child". Files are ordered by the text after the first underscore, in descending
	 * order. For "b_002.png" and "a_001.png" the keys are "002.png" and "001.png", so b_002.png
	 * comes first. A name without an underscore has indexOf equal to -1, so substring(0) uses the
	 * whole name as its key.
	 */
	private void initChildDataList(List<Map<String, String>> child, String file_path)
	{
		try
		{
			List<Map<String, String>> listDate = new ArrayList<Map<String, String>>();
			List<String> listName = new ArrayList<String>();
			child.clear();
			File dir = new File(file_path);
			// File.listFiles returns null when the folder is missing or unreadable. The loop then
			// throws, the exception is caught, and child stays empty because it was already
			// cleared.
			for(File f : dir.listFiles())
			{
				if(f.isFile())
				{
					// the part after the first '_' is used as the sort key
					String name = f.getName();
					int idx = name.indexOf("_");
					String date = name.substring(idx + 1, name.length());
					Map<String, String> childData = new HashMap<String, String>();
					childData.put("child", date);
					childData.put("name", name);
					listDate.add(childData);
					listName.add(name);
				}
			}
			// Each key is sorted together with its own file name. The loop below lists the file
			// name stored with each key.
			sort(listDate);
			// The maps added to child carry only the file name under "child" and drop the sort
			// key. The adapter title, the open handler and the delete handler therefore all work
			// with real file names.
			for(int i = 0; i < listDate.size(); ++i)
			{
				String date = listDate.get(i).get("child");
				for(int j = 0; j < listName.size(); ++j)
				{
					String fileName = listName.get(j);
					if(fileName.equals(listDate.get(i).get("name")))
					{
						Map<String, String> childData = new HashMap<String, String>();
						childData.put("child", fileName);
						child.add(childData);
						break;
					}
				}
			}
			Log.i("TAG", "");
		}
		catch(Exception ex)
		{
			ex.getStackTrace();
		}
		
	}
	/**
	 * The file groups are refreshed synchronously on the UI thread, and the alarm group
	 * asynchronously through a new updateListData thread.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		try
		{
			this.initChildDataList(this.child1, this.dir_path_snapshots);
			this.initChildDataList(this.child2, this.dir_path_videos);
			updateListData updates = new updateListData();
			updates.start();
			
			// Starts the banner loop 50 ms from now. The runnable reschedules itself every 2000 ms
			// until onPause removes it.
			this.mhandler01.postDelayed(this.connServGetMenuCategroyData, 50);
		}
		catch(Exception ex){}
	}
	/**
	 * Stops the banner loop. If the alarm group was open, onPause collapses it and records that,
	 * so the next reload reopens it.
	 */
	@Override
	public void onPause()
	{
		this.mhandler01.removeCallbacks(this.connServGetMenuCategroyData);
		if(this.elvRecords.isGroupExpanded(2) == true)
		{
			this.elvRecords.collapseGroup(2);
			this.isExpandAlarmList = true;
		}
		else
			this.isExpandAlarmList = false;
		super.onPause();
	}
	/**
	 * getChildView reads the activity fields child1, child2, child3 and the delete lists directly;
	 * these are the same objects as the childs passed to the constructor.
	 */
	class ExpandableAdapter extends BaseExpandableListAdapter
	{
		List<Map<String, String>> groups;
		List<List<Map<String, String>>> childs;
		private Context context;
		public ExpandableAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> childs)
		{
			this.groups = groups;
			this.childs = childs;
			this.context = context;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return childs.get(groupPosition).get(childPosition);
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			// Ids are plain positions, which shift when a list is reloaded; hasStableIds returns
			// false accordingly.
			return childPosition;
		}
		
		/**
		 * Reuses convertView through the ViewHolder stored in its tag. It then rebinds the title,
		 * the checkbox state, the click listeners and the thumbnail for the current position on
		 * every call, because a recycled view still holds the previous row's values.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = convertView;
			ViewHolder holder;
			if(v == null)
			{
				v = layoutInflater.inflate(R.layout.child, null);
				holder = new ViewHolder();
				
				holder.img = (ImageView) v.findViewById(R.id.child_iv);
				holder.title = (TextView) v.findViewById(R.id.child_tv);
				holder.chkbox = (CheckBox)v.findViewById(R.id.child_cb);
				
				// The checkbox carries the holder as its tag so its click listener can reach the
				// row's title and positions from the clicked view alone.
				holder.chkbox.setTag(holder);
				v.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) v.getTag();
			}
			if(groupPosition == 0)
			{
				holder.title.setText(child1.get(childPosition).get("child"));
				holder.childPOS = String.valueOf(childPosition);
				holder.groupPOS = String.valueOf(groupPosition);
				// The checked state is recomputed from the delete list on every bind; otherwise a
				// recycled checkbox would keep the check mark of another row.
				holder.chkbox.setChecked(deleteListSanpshots.contains(holder.title.getText().toString()));
			}
			else if(groupPosition == 1)
			{
				holder.title.setText(child2.get(childPosition).get("child"));
				holder.childPOS = String.valueOf(childPosition);
				holder.groupPOS = String.valueOf(groupPosition);
				holder.chkbox.setChecked(deleteListVideos.contains(holder.title.getText().toString()));
			}
			else if(groupPosition == 2)
			{
				holder.title.setText(child3.get(childPosition).get("child"));
				holder.childPOS = String.valueOf(childPosition);
				holder.groupPOS = String.valueOf(groupPosition);
				// Alarm rows are matched by position string, the same form the checkbox listener
				// stores.
				holder.chkbox.setChecked(deleteListAlarms.contains(String.valueOf(childPosition)));
			}
			
			// The listener reads the holder at click time, so it uses the positions and title from
			// the most recent bind of this view, not those of the row it was first created for.
			holder.chkbox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{					
					ViewHolder holder = (ViewHolder) v.getTag();
					if(holder.chkbox.isChecked())
					{
						if(Integer.valueOf(holder.groupPOS) == 0)
							deleteListSanpshots.add(holder.title.getText().toString());
						else if(Integer.valueOf(holder.groupPOS) == 1)
							deleteListVideos.add(holder.title.getText().toString());
						else if(Integer.valueOf(holder.groupPOS) == 2)
							deleteListAlarms.add(holder.childPOS);
					}
					else
					{
						if(Integer.valueOf(holder.groupPOS) == 0)
							deleteListSanpshots.remove(holder.title.getText().toString());
						else if(Integer.valueOf(holder.groupPOS) == 1)
							deleteListVideos.remove(holder.title.getText().toString());
						else if(Integer.valueOf(holder.groupPOS) == 2)
							deleteListAlarms.remove(holder.childPOS);
					}
				}
			});
			
			// The image and title carry the group and child positions so a tap on either one goes
			// through handleChildItemClick, like a row click does.
			String[] tmp = {String.valueOf(groupPosition),String.valueOf(childPosition)};
			holder.img.setTag(tmp);
			holder.title.setTag(tmp);
			holder.img.setOnClickListener(new View.OnClickListener()
			{
	            public void onClick(View v)
	            {
	            	String[] tmp = (String[]) v.getTag();
	            	handleChildItemClick(Integer.valueOf(tmp[0]), Integer.valueOf(tmp[1]));
	            }
	         });
			holder.title.setOnClickListener(new View.OnClickListener()
			{
	            public void onClick(View v)
	            {
	            	String[] tmp = (String[]) v.getTag();
	            	handleChildItemClick(Integer.valueOf(tmp[0]), Integer.valueOf(tmp[1]));
	            }
	         });
			try
			{
				if (groupPosition == 0)
				{					
					String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ミルトル/snapshots";
					File dir = new File(file_path);
					File file = new File(dir, holder.title.getText().toString());  
					BitmapFactory.Options options=new BitmapFactory.Options();  
					// BitmapFactory rounds inSampleSize down to a power of two, so 5 decodes at a
					// quarter of the width and height; for example, 1920×1080 becomes 480×270.
					options.inSampleSize = 5;  
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
					holder.img.setImageBitmap(bitmap);
				}
				else if (groupPosition == 1)
				{
					String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ミルトル/videos";
					File dir = new File(file_path);
					File file = new File(dir, holder.title.getText().toString());
					// extractThumbnail scales and center-crops the first frame to 280×180. The
					// full-size frame is recycled once the smaller copy exists.
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), 1);
					Bitmap bitmapTumb = ThumbnailUtils.extractThumbnail(bitmap, 280, 180);
					bitmap.recycle();			
					holder.img.setImageBitmap(bitmapTumb);
				}
				else if(groupPosition == 2)
				{
					HashMap<String,String> tmp01 = alarmData.get(childPosition);
					// Shows the play icon for device type "5" with the four listed event numbers,
					// type "4" with the three listed ones, and any type "16" row; all other alarms
					// get the generic icon.
					if((tmp01.get("DEVICE_TYPE").equals("5") &&(tmp01.get("EVENTNUM").equals("110") || tmp01.get("EVENTNUM").equals("120") || tmp01.get("EVENTNUM").equals("130") || tmp01.get("EVENTNUM").equals("150"))) || 
						(tmp01.get("DEVICE_TYPE").equals("4") && (tmp01.get("EVENTNUM").equals("110") || tmp01.get("EVENTNUM").equals("120") || tmp01.get("EVENTNUM").equals("130")))||tmp01.get("DEVICE_TYPE").equals("16"))
					{
						holder.img.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
					}
					else
					{
						holder.img.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher_playback));
					}
					// Rows whose IS_READ is "Y" get black text and all others get white, so unread
					// alarms stand out.
					if(tmp01.get("IS_READ").equals("Y"))
					{
						holder.title.setTextColor(getResources().getColor(R.color.black));
					}
					else
					{
						holder.title.setTextColor(getResources().getColor(R.color.white));
					}
				}
			}
			catch(Exception ex)
			{
				ex.getStackTrace();
			}
			return v;
		}
		
		@Override
		public int getChildrenCount(int groupPosition)
		{
			return childs.get(groupPosition).size();
		}
		
		@Override
		public Object getGroup(int groupPosition)
		{
			return groups.get(groupPosition);
		}
		
		@Override
		public int getGroupCount()
		{
			return groups.size();
		}
		
		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}
		
		/**
		 * Inflates a new header view on every call instead of reusing convertView.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			String text = (String) groups.get(groupPosition).get("group");
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.group, null);
			TextView textView = (TextView) linearLayout.findViewById(R.id.group_tv);  
			textView.setText(text);
			return linearLayout;
		}
		
		@Override
		public boolean hasStableIds()
		{
			return false;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
	}
	/**
	 * Group and child positions are kept as strings and parsed back with Integer.valueOf in the
	 * checkbox listener.
	 */
	static class ViewHolder
	{
		public ImageView img;
		public TextView title;
		public CheckBox chkbox;
		public String groupPOS;
		public String childPOS;
	} 
	// sorts descending by the "child" value
	private static void sort(List<Map<String, String>> data)
	{
		Collections.sort(data, new Comparator<Map>()
		{
			@Override
			public int compare(Map o1, Map o2)
			{
				String a = (String)o1.get("child");
				String b = (String)o2.get("child");
				return b.compareTo(a);
			}
        });
	}
	/**
	 * Clears both lists, then reads every alarm_data row ordered by event_time, newest first as
	 * stored. For each row it adds the full record to child and its display text to chd3 at the
	 * same index. The worker thread calls it with that thread's own lists, so the shared UI lists
	 * are not touched off the UI thread; the delete dialog calls it on the UI thread with
	 * alarmData and child3.
	 */
	private void AlarmListData(ArrayList<HashMap<String,String>> child ,List<Map<String, String>> chd3)
	{
		child.clear();
		chd3.clear();
		String sql = " select ip_address, event_time, device_type, channel, event_num, reason, stream_port, account, password, is_read, device_id, location   "
				   + "   from alarm_data  "
				   + "  order by event_time desc";
		DBService db = new DBService(this);
		Cursor cursor = db.executeQuery(sql, new String[]{});
        if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{	
				String REASON = cursor.getString(cursor.getColumnIndex("reason"));		
				String CHANNEL = cursor.getString(cursor.getColumnIndex("channel"));
				String TIME = cursor.getString(cursor.getColumnIndex("event_time"));
				String ADDRESS = cursor.getString(cursor.getColumnIndex("ip_address"));
				String DEVICE_TYPE = cursor.getString(cursor.getColumnIndex("device_type"));
				String STREAMPORT = cursor.getString(cursor.getColumnIndex("stream_port"));
				String ACCOUNT = cursor.getString(cursor.getColumnIndex("account"));
				String PASSWORD = cursor.getString(cursor.getColumnIndex("password"));
				String EVENTNUM = cursor.getString(cursor.getColumnIndex("event_num"));
				String IS_READ = cursor.getString(cursor.getColumnIndex("is_read"));
				String Device_ID = cursor.getString(cursor.getColumnIndex("device_id"));
				String location = cursor.getString(cursor.getColumnIndex("location"));
				
				String device_Name = "";
				try
				{
					// If the device name lookup fails, NAME stays empty and the row is still
					// added.
					device_Name = Util.searchDeviceName(VacronViewerRecords.this,ADDRESS , STREAMPORT);
				}
				catch(Exception ex){}
				
				HashMap<String,String> tmp = new HashMap<String,String>();
				tmp.put("ADDRESS", ADDRESS);
				tmp.put("REASON", REASON);
				tmp.put("CHANNEL", CHANNEL);
				tmp.put("TIME", TIME);
				tmp.put("DEVICE_TYPE", DEVICE_TYPE);
				tmp.put("STREAMPORT", STREAMPORT);
				tmp.put("ACCOUNT", ACCOUNT);
				tmp.put("PASSWORD", PASSWORD);
				tmp.put("NAME", device_Name);
				tmp.put("EVENTNUM", EVENTNUM);
				tmp.put("IS_READ", IS_READ);
				tmp.put("DEVICE_ID", Device_ID);
				tmp.put("LOCATION", location);
				child.add(tmp);
				
				Map<String, String> childData = new HashMap<String, String>();
				// Type "16" rows show the vehicle id in place of a channel, and events "191" and
				// "192" append the location to the reason.
				if(DEVICE_TYPE.equals("16"))
				{
					if(EVENTNUM.equals("191") || EVENTNUM.equals("192"))
					{
						REASON = REASON + " " + location;
					}
					childData.put("child",getResources().getString(R.string.host)+": "+tmp.get("NAME")+","+ getResources().getString(R.string.text_vehicle01)+":"+Device_ID+"\n"+getResources().getString(R.string.PlayBackAlarmEventTimeTitle)+" "+tmp.get("TIME")+"\n"+getResources().getString(R.string.PlayBackAlarmReasonTitle)+" "+REASON);
				}
				else
				{
					// The channel is shown 1-based: a stored "0" is shown as "CH 1".
					childData.put("child",getResources().getString(R.string.host)+": "+tmp.get("NAME")
							+","+getResources().getString(R.string.list_channel)+" CH "+(Integer.valueOf(tmp.get("CHANNEL"))+1)+"\n"
							+getResources().getString(R.string.PlayBackAlarmEventTimeTitle)+" "+tmp.get("TIME")+"\n"+getResources().getString(R.string.PlayBackAlarmReasonTitle)+" "+tmp.get("REASON"));
				}
				
				chd3.add(childData);
				cursor.moveToNext();
            }            
        }
        // The cursor and the database are closed only after the whole result has been copied.
        cursor.close();
		db.close();
	}

	/**
	 * Builds a replay window around the alarm's TIME, parsed as yyyy-MM-dd HH:mm:ss, and starts
	 * VacronViewerPlayBack with the connection details from the record. The window runs from 5
	 * seconds before the event to 25 seconds after it. Parse errors and other failures are logged,
	 * and no playback starts.
	 */
	private void playBackVideo(HashMap<String,String> device) 
	{
		SimpleDateFormat sdf = new SimpleDateFormat();	
		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		try 
		{
			String startTime;
			// For type "4" the start also has its seconds zeroed. For an event at 12:00:03, type
			// "4" starts at 11:59:00 while other types start at 11:59:58; both end at 12:00:28.
			if(device.get("DEVICE_TYPE").equals("4"))
			{				
				Date dtS = sdf.parse(device.get("TIME"));
				Calendar calendarS = Calendar.getInstance();
				calendarS.setTime(dtS);
				calendarS.add(Calendar.SECOND, -5);
				calendarS.set(Calendar.SECOND, 0);
				Date tdtS = calendarS.getTime();
				startTime = new String(sdf.format(tdtS));
			}
			else
			{
				Date dtS = sdf.parse(device.get("TIME"));
				Calendar calendarS = Calendar.getInstance();
				calendarS.setTime(dtS);
				calendarS.add(Calendar.SECOND, -5);
				Date tdtS = calendarS.getTime();
				startTime = new String(sdf.format(tdtS));
			}
			
			Date dt = sdf.parse(device.get("TIME"));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dt);
			calendar.add(Calendar.SECOND, 25);
			Date tdt = calendar.getTime();
			String endTime = new String(sdf.format(tdt));
			
			Intent playback = new Intent(this, VacronViewerPlayBack.class);
			playback.putExtra("StartDatTime", startTime);
			playback.putExtra("EndDatTime", endTime);
			playback.putExtra("IPAddress", device.get("ADDRESS"));
			playback.putExtra("Stream_Port", device.get("STREAMPORT"));
			playback.putExtra("Account", device.get("ACCOUNT"));
			playback.putExtra("Password", device.get("PASSWORD"));
			playback.putExtra("Channel", device.get("CHANNEL"));
			playback.putExtra("deviceName", device.get("NAME"));
			playback.putExtra("deviceType", device.get("DEVICE_TYPE"));
			playback.putExtra("VehicleID", device.get("DEVICE_ID"));
			
			// For type "16" the port comes from a saved settings file whose name contains "Dev_"
			// and "_IP". The text from index 4 up to "_IP" must equal the device NAME; for
			// example, "Dev_Gate_IP" yields "Gate". A match overrides the Stream_Port extra with
			// SettingsInfo's port; otherwise the default string is sent.
			if(device.get("DEVICE_TYPE").equals("16"))
			{
				// look up the port from the saved settings of the device with this name
				String pp = "34680";
				for (File f : getApplicationContext().getFilesDir().listFiles()) 
				{
					if (f.isFile())
					{
						String filename = f.getName();
						if (filename.contains("Dev_") && filename.contains("_IP"))
						{
							String name = filename.substring(4, filename.indexOf("_IP"));
							if(device.get("NAME").equals(name))
							{
								SettingsInfo s = new SettingsInfo(name);
								pp = s.getPort();
								break;
							}
						}
					}
				}
				playback.putExtra("Stream_Port", pp);
			}
			// A stored port of "-1" marks a P2P device: its ADDRESS is sent as the UID and ISP2P
			// is "Y". This test reads the record's own port, not the one found above.
			if(device.get("STREAMPORT").equals("-1"))
			{
				playback.putExtra("UID", device.get("ADDRESS"));
				playback.putExtra("ISP2P", "Y");
			}
			else
			{
				playback.putExtra("UID", "");
				playback.putExtra("ISP2P", "N");
			}
			startActivity(playback);
		} 
		catch (Exception e) 
		{
			Log.e("TAG","playBackVideo:"+e.getMessage());
		}
	}
	/**
	 * Each chd3 entry is a row position in child. The matching alarm_data rows are deleted by
	 * address, event time, stream port and channel, passed in that placeholder order. child must
	 * still be in the order the positions were chosen in, so this runs before alarmData is
	 * reloaded.
	 */
	private void deleteAlarmListData(ArrayList<HashMap<String,String>> child ,List<String> chd3)
	{
		String address;
		String channel;
		String eventTime;
		String streamPort;
		
		String sql = " delete from alarm_data  "
			  + " where ip_address = ? "
			  + "     and event_time = ? "
			  + "     and stream_port = ?"
			  + "     and channel = ?    "
			  + "";
		DBService db = new DBService(this);
		HashMap<String,String> tmp;
		for(int i = 0; i < chd3.size(); ++i)
		{
			tmp = child.get(Integer.valueOf(chd3.get(i)));
			address = tmp.get("ADDRESS");
			channel = tmp.get("CHANNEL");
			eventTime = tmp.get("TIME");
			streamPort = tmp.get("STREAMPORT");
			db.executeUpdate(sql, new String[]{address,eventTime,streamPort,channel});
		}
		db.close();
	}
	/**
	 * Loads the alarm data into its own two lists off the UI thread, then passes itself to
	 * Msg01Handler as msg.obj with what = 1.
	 */
	public class updateListData extends Thread
	{
		ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		public void run()
		{
			AlarmListData(data,rows);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = this;
			Msg01Handler.sendMessage(msg);
		}
	}
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and can change the
	 * adapter's lists and views.
	 */
	private Handler Msg01Handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case 1:
					updateListData updates = (updateListData) msg.obj;
					// List.equals compares the row maps by content. The alarm selection is cleared
					// only when the shown rows change, because stored positions could then point
					// at different records.
					if(!child3.equals(updates.rows))
						deleteListAlarms.clear();
					alarmData.clear();
					alarmData.addAll(updates.data);
					child3.clear();
					child3.addAll(updates.rows);
					viewAdapter.notifyDataSetChanged();
					// Restores the expansion state that onPause recorded before collapsing the
					// group.
					if(isExpandAlarmList)
					{
						elvRecords.expandGroup(2);
					}
					break;
			}
		}
	};
	/**
	 * Cycles 1, 2, 3, 1, … . The runnable resets the value to 0 before each cycle, so a cycle runs
	 * through steps 0, 1, 2 and 3.
	 */
	private void updateCurrStatus()
	{
		if(currStatus < 3)
			++currStatus;
		else
			currStatus = 1;
	}
	/**
	 * Animates the tip from (StartX, StartY) to (EndX, EndY) over the current `time`. Each
	 * animation end advances currStatus and starts the next step, so one call from the runnable
	 * drives the whole banner cycle.
	 */
	private void moveTip(int StartX, int StartY, int EndX, int EndY)
	{
		TranslateAnimation translateAnimation = new TranslateAnimation(StartX, EndX, StartY, EndY);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				tip.setBackgroundColor(Color.RED);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				updateCurrStatus();
				// Step 0 (slide from y 68 to 0 over 1000 ms) ends into step 1, a 3000 ms hold in
				// place. Step 1 ends into step 2, a 1000 ms slide back down.
				switch(currStatus)
				{
					case 1:
						time = 3000;
						moveTip(0, 0, 0, 0);
						break;
					// While the banner slides away, the shown record is marked as displayed
					// through Util.
					case 2:
						time = 1000;
						moveTip(0, 0, 0, 68);
						if(alarmDatas.size() > 0)
						{
							HashMap<String,String> tmp = alarmDatas.get(currDisplayPos);
							Util.updateIsDisplayField(VacronViewerRecords.this, tmp.get("ADDRESS"), tmp.get("TIME"), tmp.get("CHANNEL"),tmp.get("STREAMPORT"),tmp.get("DEVICE_ID"));
						}						
						break;
					// The cycle ends here: the banner is cleared and the runnable may start the
					// next one.
					case 3:
						tip.setText("");
						tip.setBackgroundColor(Color.TRANSPARENT);
						pushMsgIsRunning = false;
						break;
				}
			}
		});
		// `time` is always set before moveTip is called, so each step uses the duration chosen for
		// it.
		translateAnimation.setDuration(time);
		this.tip.startAnimation(translateAnimation);
	}
	/**
	 * Runs every 2000 ms while the activity is resumed. It only starts a banner cycle when none is
	 * running and Util returns at least one record.
	 */
	private Runnable connServGetMenuCategroyData = new Runnable() 
	{
		public void run() 
		{
			if(!pushMsgIsRunning)
			{
				Util.initAlarmListData(VacronViewerRecords.this, alarmDatas);
				if(alarmDatas.size() > 0)
				{
					pushMsgIsRunning = true;
					
					// Round robin over alarmDatas: with 3 records the positions go 0, 1, 2, 0. If
					// the list has shrunk so that the position is at or past the last index, it
					// restarts at 0.
					if(currDisplayPos == -1)
						currDisplayPos = 0;
					else 
					{
						if(currDisplayPos >= alarmDatas.size() - 1)
							currDisplayPos = 0;
						else
							++currDisplayPos;
					}
					
					HashMap<String,String> tmp = alarmDatas.get(currDisplayPos);
					if(tmp.get("DEVICE_TYPE").equals("16"))
					{
						String reason = tmp.get("REASON");
						if(tmp.get("EVENTNUM").equals("191") || tmp.get("EVENTNUM").equals("192"))
						{
							reason += " "+tmp.get("LOCATION");
						}
						// An empty CHANNEL is treated as "0", so it is shown as "CH 1".
						tip.setText(getResources().getString(R.string.host)+": "+tmp.get("NAME")+", "+getResources().getString(R.string.PlayBackAlarmEventTimeTitle)+" "+ tmp.get("TIME")+","
								+"CH "+(Integer.valueOf(tmp.get("CHANNEL").equals("") ? "0" : tmp.get("CHANNEL"))+1)+" "+"\n"
								+ VacronViewerRecords.this.getResources().getString(R.string.text_vehicle01)+tmp.get("DEVICE_ID")+","+getResources().getString(R.string.PlayBackAlarmReasonTitle)+" "+reason);
					}
					else
					{
						tip.setText(getResources().getString(R.string.host)+": "+tmp.get("NAME")+", "+getResources().getString(R.string.PlayBackAlarmEventTimeTitle)+" "+ tmp.get("TIME")+","
						+"CH "+(Integer.valueOf(tmp.get("CHANNEL").equals("") ? "0" : tmp.get("CHANNEL"))+1)+" "+"\n"
						+getResources().getString(R.string.PlayBackAlarmReasonTitle)+" "+tmp.get("REASON"));
					}
					currStatus = 0;
					time = 1000;
					moveTip(0, 68, 0, 0);
				}
			}
			// Reschedules itself whether or not a cycle started.
			mhandler01.postDelayed(VacronViewerRecords.this.connServGetMenuCategroyData, 2000);  
			System.gc();
		}
	};
	/**
	 * Registers the banner, row, delete and select/unselect listeners. It needs the views, the
	 * lists and the adapter from onCreate.
	 */
	private void ButtonSetting()
	{
		// A tap acts on the record at currDisplayPos. It marks that record read, then either
		// starts playback or shows the banner text in a toast.
		this.tip.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(alarmDatas.size() > 0)
				{
					HashMap<String,String> tmp = alarmDatas.get(currDisplayPos);
					Util.updateIsReadField(VacronViewerRecords.this, tmp.get("ADDRESS"), tmp.get("TIME"), tmp.get("CHANNEL"),tmp.get("STREAMPORT"),tmp.get("DEVICE_ID"));
					if(Util.checkPushVideoPlayBack(tmp.get("DEVICE_TYPE"), tmp.get("EVENTNUM")))
					{
						SimpleDateFormat sdf = new SimpleDateFormat();	
						sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
						try 
						{
							Date dtS = sdf.parse(tmp.get("TIME"));
							Calendar calendarS = Calendar.getInstance();
							calendarS.setTime(dtS);
							// Here the window starts 8 seconds before the event for every type,
							// with no minute truncation, and ends 25 seconds after. The port and
							// P2P handling match playBackVideo.
							calendarS.add(Calendar.SECOND, -8);
							Date tdtS = calendarS.getTime();
							String startTime = new String(sdf.format(tdtS));
							
							Date dt = sdf.parse(tmp.get("TIME"));
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(dt);
							calendar.add(Calendar.SECOND, 25);
							Date tdt = calendar.getTime();
							String endTime = new String(sdf.format(tdt));
							
							Intent playback = new Intent(VacronViewerRecords.this, VacronViewerPlayBack.class);
							playback.putExtra("StartDatTime", startTime);
							playback.putExtra("EndDatTime", endTime);
							playback.putExtra("IPAddress", tmp.get("ADDRESS"));
							playback.putExtra("Stream_Port", tmp.get("STREAMPORT"));
							playback.putExtra("Account", tmp.get("ACCOUNT"));
							playback.putExtra("Password", tmp.get("PASSWORD"));
							playback.putExtra("Channel", tmp.get("CHANNEL"));
							playback.putExtra("deviceName",tmp.get("NAME"));
							playback.putExtra("deviceType", tmp.get("DEVICE_TYPE"));
							playback.putExtra("VehicleID", tmp.get("DEVICE_ID"));
							
							if(tmp.get("DEVICE_TYPE").equals("16"))
							{
								String pp = "34680";
								for (File f : getApplicationContext().getFilesDir().listFiles()) 
								{
									if (f.isFile())
									{
										String filename = f.getName();
										if (filename.contains("Dev_") && filename.contains("_IP"))
										{
											String name = filename.substring(4, filename.indexOf("_IP"));
											if(tmp.get("NAME").equals(name))
											{
												SettingsInfo s = new SettingsInfo(name);
												pp = s.getPort();
												break;
											}
										}
									}
								}
								playback.putExtra("Stream_Port", pp);
							}
							if(tmp.get("STREAMPORT").equals("-1"))
							{
								playback.putExtra("UID", tmp.get("ADDRESS"));
								playback.putExtra("ISP2P", "Y");
							}
							else
							{
								playback.putExtra("UID", "");
								playback.putExtra("ISP2P", "N");
							}
							
							startActivity(playback);
						} 
						catch (Exception e) 
						{
							Log.e("TAG","playBackVideo:"+e.getMessage());
						}
					}
					else
					{
						Toast.makeText(VacronViewerRecords.this, tip.getText(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		this.elvRecords.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				handleChildItemClick(groupPosition, childPosition);
				// Returning false does not consume the click, so the list's default handling still
				// runs.
				return false;
			}
		});
		
		// Does nothing unless at least one entry is selected. On confirmation it deletes the
		// selected files and alarm rows, clears every selection, and rebuilds all three groups
		// synchronously.
		this.bDel.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(deleteListSanpshots.size() > 0 || deleteListVideos.size() > 0 || deleteListAlarms.size() > 0)
				{
					new AlertDialog.Builder(VacronViewerRecords.this)
					.setCancelable(false)
					.setTitle(getResources().getString( R.string.Alert_Title_Msg))
					.setMessage(getResources().getString( R.string.Alert_Title_DeleteALL_Msg))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Without mounted external storage, nothing is deleted and the
							// selections are kept.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
							{
								for (String filename : deleteListSanpshots)
								{
									try
									{
										String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ミルトル/snapshots";
										File dir = new File(file_path);
										File file = new File(dir, filename);
										file.delete();
									}
									catch(Exception ex){}
								}
								deleteListSanpshots.clear();
								
								for (String filename : deleteListVideos)
								{
									try
									{
										String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ミルトル/videos";
										File dir = new File(file_path);
										File file = new File(dir, filename);
										file.delete();
									}
									catch(Exception ex){}
								}
								deleteListVideos.clear();
								
								// This must run before AlarmListData refills alarmData, because
								// deleteListAlarms holds positions into the current list.
								deleteAlarmListData(alarmData,deleteListAlarms);
								deleteListAlarms.clear();
								
								initChildDataList(child1, dir_path_snapshots);
								initChildDataList(child2, dir_path_videos);
								// The alarm reload runs directly on the UI thread into alarmData
								// and child3, not through updateListData.
								AlarmListData(alarmData,child3);
								
								viewAdapter.notifyDataSetChanged();
							}
							else
							{
								Toast.makeText(mActivity, "Please insert the SD card!", Toast.LENGTH_LONG).show();
							}
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{}
					}).show();
				}
			}
		});
		// Replaces the selection only for groups that are currently expanded. Every entry of such
		// a group is selected; alarm rows are stored as the positions 0 to n-1.
		this.btnSelectAll.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(elvRecords.isGroupExpanded(0))
				{
					deleteListSanpshots.clear();
					for(int i = 0; i < child1.size(); ++i)
						deleteListSanpshots.add(child1.get(i).get("child"));
				}
				if(elvRecords.isGroupExpanded(1))
				{
					deleteListVideos.clear();
					for(int i = 0; i < child2.size(); ++i)
						deleteListVideos.add(child2.get(i).get("child"));
				}
				if(elvRecords.isGroupExpanded(2))
				{
					deleteListAlarms.clear();
					for(int i = 0; i < child3.size(); ++i)
						deleteListAlarms.add(String.valueOf(i));
				}
				viewAdapter.notifyDataSetChanged();
			}
		});
		// Clears all three selections, whether or not their groups are expanded.
		this.btnUnSelectAll.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteListSanpshots.clear();
				deleteListVideos.clear();
				deleteListAlarms.clear();
				viewAdapter.notifyDataSetChanged();
			}
		});
	}
}
