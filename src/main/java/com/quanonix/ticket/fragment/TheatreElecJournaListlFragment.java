/*
 * Shows a paged grid of electronic journals fetched from the server, and lets each item be
 * downloaded as a PDF, paused, or opened once downloaded. onResume either requests the first page
 * or redisplays the list already held. loadMagazineList runs the query off the UI thread and then,
 * depending on flag, replaces the list (REFRESH) or appends to it (LOAD_MORE). currentIndex counts
 * the loaded items: the next request starts at currentIndex + 1, and comparing it with the server
 * total decides whether the load-more row shows. Pull-to-refresh and item clicks are wired in
 * initAdapterNew, so they only work once a list has loaded.
 */
package com.quanonix.ticket.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.TheatreElecJournalGridAdapter;
import com.quanonix.ticket.downloader.DownloadManager;
import com.quanonix.ticket.downloader.DownloadTask;
import com.quanonix.ticket.model.Magazine;
import com.quanonix.ticket.model.Magazines;
import com.quanonix.ticket.service.TheatreDataParser;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncProgressiveTask;
import com.quanonix.ticket.widget.PullToRefreshBase;
import com.quanonix.ticket.widget.PullToRefreshGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TheatreElecJournaListlFragment extends Fragment implements
		View.OnClickListener {
	
	static private final Logger LOGGER = LoggerFactory.getLogger("TheatreElecJournaListlFragment");
	
	private LinearLayout loading;
	
	private GridView mGridView;
	
	private PullToRefreshGridView mPullRefreshGridView;
	//0 refresh 1 load 
	private int flag = REFRESH;
	private final static int REFRESH = 0;
	private final static int LOAD_MORE = 1;
	
	private TheatreElecJournalGridAdapter gridAdapter;
	
	private View loadFail;
	private View noData;
	
	private List<Magazine> magazineList;
	/**
	 * Number of items loaded so far; after a first page of 20 it is 20, and the next request asks
	 * for "21;20;E".
	 */
	private int currentIndex = 0;
	private int offset = 20;// per page item count
	/**
	 * Total reported by the server, parsed from a string in onPostExecute.
	 */
	private int totalCount = 0;
	
	private View mLoadMoreView;
	private TextView mLoadMoreTextView;
	private View mLoadingView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFragmentManager().saveFragmentInstanceState(this);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.electronic_journal_layout, null);
        loading = (LinearLayout) v.findViewById(R.id.loadingLay);
        mPullRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.pull_refresh_grid);
        mGridView = mPullRefreshGridView.getRefreshableView();
        // Color 0 is fully transparent, so pressed grid items show no highlight.
        mGridView.setSelector(new ColorDrawable(0));
        loadFail = v.findViewById(R.id.loadingFailLayout);
        noData = v.findViewById(R.id.noDataLayout);
        loadFail.setOnClickListener(this);
        noData.setOnClickListener(this);
        
        mLoadMoreView = v.findViewById(R.id.load_more_view);
        // Stays hidden until a response shows that more items remain on the server.
        mLoadMoreView.setVisibility(View.GONE);
        mLoadMoreTextView = (TextView) v.findViewById(R.id.load_more_tv);
		mLoadingView = (LinearLayout) v.findViewById(R.id.loading_layout);

		mLoadMoreTextView.setOnClickListener(this);
        
        return v;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Paging counters restart on every resume, while an already loaded list is kept and
        // redisplayed, and the next page follows the items it holds.
        currentIndex = 0;
        offset = 20;//per page have 20 items
        totalCount = 0;
        if (magazineList == null || magazineList.isEmpty()) {
        	// currentIndex was just reset to 0, so this asks for the page starting at item 1.
        	initData(currentIndex + 1, offset, "E");
        } else {
        	currentIndex = magazineList.size();
        	initAdapterNew();
        }
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart("TheatreElecJournaListlFragment"); //统计页面
    }
    
    @Override
    public void onPause() {
        super.onPause();
        LOGGER.debug("onPause TheatreElecJournaListlFragment");
        if (gridAdapter != null) {
        	gridAdapter.onPause();
        }
        MobclickAgent.onPageEnd("TheatreElecJournaListlFragment"); // 保证 onPageEnd 在onPause
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        LOGGER.debug("onDestroy TheatreElecJournaListlFragment");
    }
    
    /**
     * Joins the arguments into a value list matching the key list by position; initData(21, 20,
     * "E") sends key "BI;C;T" with value "21;20;E".
     */
    private void initData(int no , int top, String type) {
    	String key = "BI;C;T";
    	String value = no + ";" + top + ";" + type;
    	loadMagazineList(key,value);
    }
    
    private void loadMagazineList(final String searchKey, final String searchValue) { 
    	new AsyncProgressiveTask<Void, Magazines>(getActivity()) {
    		@Override
			protected void onPreExecute() {
				// The full-screen loading view shows only on refresh or when nothing is displayed
				// yet, so a load-more keeps the current grid on screen.
				if (magazineList == null || magazineList.isEmpty() || flag == REFRESH) {
					loading.setVisibility(View.VISIBLE);
				} else {
					loading.setVisibility(View.GONE);
				}
				loadFail.setVisibility(View.GONE);
				noData.setVisibility(View.GONE);
			}
    		@Override
    		protected Magazines doInBackground(Void... params) throws Exception {
				return TheatreDataParser.qryTheaterMagazine(searchKey, searchValue);
    		}
        	
        	@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				loading.setVisibility(View.GONE);
				mPullRefreshGridView.onRefreshComplete();
				if ( magazineList == null || magazineList.isEmpty() ) {
					loadFail.setVisibility(View.VISIBLE);
				} else {
					loadFail.setVisibility(View.GONE);
				}
					
				noData.setVisibility(View.GONE);
			}
         	
        	@Override
        	protected void onPostExecute(Magazines result) {
        		loading.setVisibility(View.GONE);
        		loadFail.setVisibility(View.GONE);
        		mPullRefreshGridView.onRefreshComplete();
        		if (result != null) {
        			// A result code of "0" means success; any other code, or an empty list, shows
        			// the server message instead.
        			if ("0".equals(result.getResult())) {
        					if (!AndroidUtil.isEmpty(result.getManazineList())) {
        						if (flag == REFRESH ) {
        							if (result != null && result.getManazineList()!=null && result.getManazineList().size() > 0) {
	        							// Refresh replaces both list and counter; 20 items with a
	        							// total of "45" give currentIndex 20 and totalCount 45, so
	        							// the load-more row is shown.
	        							currentIndex = result.getManazineList().size();
	        							magazineList = result.getManazineList();
	        							// The server's total decides whether the load-more row shows.
	        							totalCount = Integer.parseInt(result.getTotalCount());
	        							initAdapterNew();
        							}
        						} else if (flag == LOAD_MORE) {
        						   if (result != null && result.getManazineList()!=null && result.getManazineList().size() > 0) {
        							// Appending 20 to 20 gives 40, still below 45, so the row
        							// stays; a final page of 5 brings it to 45 and the row is
        							// hidden.
        							currentIndex = currentIndex + result.getManazineList().size();
        							recombination(result);// 拼接数据
        							
        							if (gridAdapter != null) {
        								// recombination has already appended into magazineList,
        								// the list passed to the adapter, so a redraw is requested
        								// instead of a new adapter.
        								gridAdapter.notifyDataSetChanged();
        							} else {
        								magazineList = result.getManazineList();
        								initAdapterNew();
        							}
        							totalCount = Integer.parseInt(result.getTotalCount());
        						   }
        						}
        						
        						// 显示 “加载更多”  ，“加载中”
        						if (currentIndex >= totalCount) {
        							mLoadMoreView.setVisibility(View.GONE);
        						} else {
        							mLoadMoreView.setVisibility(View.VISIBLE);
        							mLoadMoreTextView.setVisibility(View.VISIBLE);
        							mLoadingView.setVisibility(View.GONE);
        						}
        					   
        					} else {
        						// Success with an empty list: the no-data view shows only if
        						// nothing is displayed yet.
        						AndroidUtil.showToast(getActivity(), result.getMessge());
        						
        						if ( magazineList == null || magazineList.isEmpty() ) {
        							noData.setVisibility(View.VISIBLE);
        						} else {
        							noData.setVisibility(View.GONE);
        						}
        					}
        			} else {
        				AndroidUtil.showToast(getActivity(), result.getMessge());
        				
        				if ( magazineList == null || magazineList.isEmpty() ) {
							noData.setVisibility(View.VISIBLE);
						} else {
							noData.setVisibility(View.GONE);
						}
        			}
        		} else {
    				// A null result is treated like a failed response, with a generic message.
    				AndroidUtil.showToast(getActivity(), "未知错误");
    				
    				if ( magazineList == null || magazineList.isEmpty() ) {
						noData.setVisibility(View.VISIBLE);
					} else {
						noData.setVisibility(View.GONE);
					}
    			}
        	};
        }.execute();
        
    }
    
    /**
     * Appends the response items to magazineList, creating the list if needed; a null or empty
     * response changes nothing.
     */
    private void recombination(Magazines result) {
    	// 拼接
		if (result != null && result.getManazineList() != null &&
						!result.getManazineList().isEmpty()) {
			if (magazineList == null) {
				magazineList = new ArrayList<Magazine>();
			}
			if (result != null && result.getManazineList()!= null) {
				int size = result.getManazineList().size();
				for (int i = 0; i < size; i++) {
					magazineList.add(result.getManazineList().get(i));
				}
			}
	    }
	}
    
	/**
	 * Builds a new adapter on each call and reinstalls both listeners; does nothing while
	 * magazineList is null.
	 */
	private void initAdapterNew() {
    	if (magazineList != null) {
    	    gridAdapter = new TheatreElecJournalGridAdapter(getActivity(), magazineList);
    	    mGridView.setAdapter(gridAdapter);
    	    
    	    mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Pull-to-refresh switches back to REFRESH and requests the first page; the
					// response then replaces the list and resets currentIndex.
					flag = REFRESH;
					initData(1, offset, "E");
				}

				@Override
				public void onLoading() {
					
				}
    	    	
    	    });
    	    
    	    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					ImageView  downloadStatus = (ImageView) view.findViewById(R.id.downloadStatus);
					// Grid positions map directly onto magazineList indexes.
					final Magazine magazine = magazineList.get(position);
					
				    // Downloads go to FINIXX/download under external storage; the folder is
				    // created on the first click.
				    File file = new File(
				             Environment.getExternalStorageDirectory(),
				             "FINIXX/download/");
				     if (!file.exists()) {
				        file.mkdirs();
				     }
					
					String downPath = file + "/" + magazine.getTitle() + ".pdf";
					// A title with path segments such as "../" would resolve outside the download
					// folder; the click then does nothing.
					if (!isInsideFolder(file, downPath)) {
						return;
					}
					String downUrl = magazine.getUrl(); 
					
					// The magazine index is the key under which DownloadManager tracks this
					// download's status.
					String downId = magazine.getIndex();
				   
				    // Each click advances the state: stopped starts a download, downloading is
				    // marked stopped, downloaded opens the PDF; any other status does nothing.
				    if (DownloadManager.getInstance().getDownloadStatus(downId).intValue()
							== DownloadManager.DownloadStatusEnum.stoping.getValue()) {
				        downloadStatus.setImageResource(R.drawable.bt_download_start);
						createDownloadTask(downId, downUrl, downPath);
				        
					} else if(DownloadManager.getInstance().getDownloadStatus(downId).intValue()
							             == DownloadManager.DownloadStatusEnum.downloading.getValue()){
						// Only the stored status changes here; the download thread is not touched
						// directly.
						DownloadManager.getInstance().setDownloadStatus(downId,DownloadManager.DownloadStatusEnum.stoping.getValue());
						downloadStatus.setImageResource(R.drawable.bt_download_pause);
					} else if(DownloadManager.getInstance().getDownloadStatus(downId).intValue()
				             == DownloadManager.DownloadStatusEnum.downloaded.getValue()){
						openPDF(downPath);
					}
				}
			});
    	    
    	}
    }
	
	// openPDF file
	private void openPDF(String filePath){
		File file = new File(filePath);
		if (file.exists()) {
			// The authority must match a FileProvider declared for this package, and
			// FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the file.
			Uri path = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	
			// If no app can display PDFs, the exception is caught and the click has no visible
			// effect.
			try {
				getActivity().startActivity(intent);
			} catch (ActivityNotFoundException e) {
	
			}
		} 
	}
	
	private void createDownloadTask(String dId , String dUrl,String dPath ){
		// The size of any partial file already on disk is passed to the task, or 0 when the file
		// is absent.
		Long dSize = getFileSize(dPath);
		// The status is set before the thread starts, so a second click during the download takes
		// the pause branch.
		DownloadManager.getInstance().setDownloadStatus(dId,DownloadManager.DownloadStatusEnum.downloading.getValue());
		DownloadTask downloadTask = new DownloadTask(getActivity(),dId, dUrl, dPath, dSize);
		new Thread(downloadTask).start();
	}
	
	private boolean isInsideFolder(File folder, String path) {
		try {
			// The trailing separator stops a sibling folder from matching: base
			// ".../FINIXX/download/" does not prefix ".../FINIXX/downloadX/a.pdf". A failure to
			// resolve either path returns false.
			String base = folder.getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	private Long getFileSize(String downPath){
		// File.length returns 0 for a missing file, so a new download starts from size 0.
		Long size = 0l;
		try {
			File file = new File(downPath);
			size = file.length();
		} catch (Exception e) {
			
		}
		return size;
	}
    
	class MagazinePerYear{
		 public String year;
		 public List<Magazine> magazineList;
	}
	
	@Override
	public void onClick(View v) {
		if(v == mLoadMoreTextView) {
			// Hides the tap text and requests the page after the items already held, in append
			// mode.
			mLoadMoreTextView.setVisibility(View.GONE);
			mLoadMoreView.setVisibility(View.VISIBLE);
			flag = LOAD_MORE;
			initData(currentIndex + 1, offset, "E");
		} else if (v == loadFail || v == noData) {
			// Retry from the failure or no-data view uses the current index and the current flag.
			initData(currentIndex + 1, offset, "E");
		}
	}
}
