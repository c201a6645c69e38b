/*
 * Loads a ranking page's data for observers through four lazily created LiveData holders. loadRank
 * builds the rank-list request. It can first post a disk-cached copy from a background executor,
 * then fetches from the network using the same cache path. Both paths publish the whole wrapper
 * and pick the rank tab to select, keeping the previously selected id when it still exists in the
 * new list. loadMore pages the selected rank; its pageIndex goes up before the request and back
 * down on any failure. A single timing report is emitted on the first progress callback.
 */
package com.tormelin.reader.viewmodel;

import listener.ProgressListener;

import request.RequestCodes;
import request.RequestParams;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.rank.RankData;
import com.tormelin.beandata.rank.RankModuleWrapper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.common.StorageUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.commonlib.utils.UrlUtils;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.reader.R;

import java.util.List;

public class StoreRankViewModel extends BaseViewModel {

	/**
	 * Currently selected rank. Its id is matched against each fresh list so the selection survives
	 * reloads, and its pageIndex is the paging cursor used by loadMore.
	 */
	private MutableLiveData<RankData> rankLiveData;

	/**
	 * Receives each extra page from loadMore; a null value means the server answered with a
	 * non-success status.
	 */
	private MutableLiveData<RankModuleWrapper> moreLiveData;

	private MutableLiveData<RankModuleWrapper> wrapperLiveData;

	private MutableLiveData<ReportCDData> reportLiveData;
	/**
	 * Limits the timing report to at most one per view model instance, even across repeated
	 * refresh calls.
	 */
	private boolean reportSent = false;

	/**
	 * Runs on the executor thread, so results must go through postValue rather than setValue.
	 * Every exception, including an empty response list, is swallowed, so a missing or bad cache
	 * never stops the network load that follows.
	 */
	private void loadCache(String path) {
		ThreadHelper.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					BaseData<RankModuleWrapper> data = HttpHelper.Companion.getInstance().newRequest()
							.responseClass(RankModuleWrapper.class).fromCache(true).cachePath(path).load();
					if (data != null) {
						// Only the first response object is used; its module list holds the rank
						// tabs.
						RankModuleWrapper module = data.ResponseObject.get(0);
						List<RankData> rankDataList = module.module;

						getWrapperLiveData().postValue(module);
						// Example: if id 7 is selected and the cached list also contains id 7,
						// that new instance replaces it. If id 7 is absent, or nothing is selected
						// yet, the first entry of the list is selected.
						RankData value = getRankLiveData().getValue();
						if (value != null) {
							for (RankData rankData : rankDataList) {
								if (value.id == rankData.id) {
									getRankLiveData().postValue(rankData);
									return;
								}
							}
						}
						getRankLiveData().postValue(rankDataList.get(0));
					}
				} catch (Throwable ex) {
				}
			}
		});
	}

	public MutableLiveData<RankModuleWrapper> getMoreLiveData() {
		if (moreLiveData == null) {
			moreLiveData = new MutableLiveData<>();
		}
		return moreLiveData;
	}

	public MutableLiveData<RankModuleWrapper> getWrapperLiveData() {
		if (wrapperLiveData == null) {
			wrapperLiveData = new MutableLiveData<>();
		}
		return wrapperLiveData;
	}

	public MutableLiveData<ReportCDData> getReportLiveData() {
		if (reportLiveData == null) {
			reportLiveData = new MutableLiveData<>();
		}
		return reportLiveData;
	}

	public MutableLiveData<RankData> getRankLiveData() {
		if (rankLiveData == null) {
			rankLiveData = new MutableLiveData<>();
		}
		return rankLiveData;
	}

	public void loadMore() {
		RankData value = getRankLiveData().getValue();
		if (value != null) {
			// Incremented before sending so the request asks for the next page. Every failure path
			// decrements it again, so a retry asks for the same page: pageIndex 2 sends 3, and an
			// error brings it back to 2.
			value.pageIndex++;

			RequestParams params = new RequestParams();
			params.put("id", value.moreId);
			params.put("type", value.moreType);
			params.put("pageIndex", value.pageIndex);
			params.put("channel", value.channel);
			String protocol = params.build(RequestCodes.RANK_MORE);

			// The callbacks change the same RankData object captured above. If the selection
			// changes while the request is in flight, the rollback still applies to the old
			// object.
			HttpHelper.Companion.getInstance().newRequest().responseClass(RankModuleWrapper.class).url(protocol)
					.requestCode(RequestCodes.RANK_MORE).async(true)
					.callback(new ResponseCallback<BaseData<RankModuleWrapper>>() {
						@Override
						public void onPulled(
								@Nullable BaseData<RankModuleWrapper> ndData) {
							if (ndData.StatusCode == 10000) {
								RankModuleWrapper module = ndData.get();
								getMoreLiveData().setValue(module);
							} else {
								value.pageIndex--;
								getMoreLiveData().setValue(null);
							}
						}

						@Override
						public void onError(int errorCode,
								@Nullable Throwable t) {
							value.pageIndex--;
							ToastHelper.show(ResourceUtils
									.getString(R.string.connect_failed));
						}
					}).request();
		}
	}

	/**
	 * Always skips the cache and goes straight to the network.
	 */
	public void refresh() {
		loadRank(false);
	}

	public void loadRank(boolean needCache) {
		RequestParams params = new RequestParams();
		// The cache file name comes from the URL-encoded request body, so identical requests share
		// one file under "/temp/" in the storage path.
		String requestBody = params.build(RequestCodes.RANK_LIST);
		String cachePath = StorageUtils.getPath(
				StringUtils.format("/temp/%1$s.dat",
						UrlUtils.encode(requestBody)));

		// When requested, the cached copy is published first. The network response, which uses the
		// same cachePath, later overwrites it in the LiveData.
		if (needCache) {
			loadCache(cachePath);
		}

		HttpHelper.Companion.getInstance().newRequest()
				.responseClass(RankModuleWrapper.class).url(requestBody)
				.requestCode(RequestCodes.RANK_LIST).cachePath(cachePath).async(true)
				.progressListener(new ProgressListener() {
					@Override
					public void onStart(long startTime) {

					}

					@Override
					public void onProgress(long cost) {
						// Only the first progress callback in this view model's lifetime produces
						// a report, carrying that callback's cost value.
						if (!reportSent) {
							reportSent = true;
							getReportLiveData().setValue(
									new ReportCDData(30000012L, 8, cost));
						}
					}
				})
				.callback(new ResponseCallback<BaseData<RankModuleWrapper>>() {
			@Override
			public void onPulled(@Nullable BaseData<RankModuleWrapper> ndData) {
				// This is the same selection rule as loadCache, but it uses setValue, which
				// LiveData allows only on the main thread.
				if (ndData.StatusCode == 10000) {
					RankModuleWrapper module = ndData.ResponseObject.get(0);
					List<RankData> rankDataList = module.module;
					getWrapperLiveData().setValue(module);

					RankData value = getRankLiveData().getValue();
					if (value != null) {
						for (RankData rankData : rankDataList) {
							if (value.id == rankData.id) {
								getRankLiveData().setValue(rankData);
								return;
							}
						}
					}
					getRankLiveData().setValue(rankDataList.get(0));
				} else {
					// On a non-success status only the server's Description is shown. The LiveData
					// are left untouched, so observers keep the cached or earlier data.
					ToastHelper.show(ndData.Description);
				}
			}

			@Override
			public void onError(int errorCode, @Nullable Throwable t) {
				ToastHelper.show(AppContext.instance.getString(R.string.connect_failed));
			}
		}).request();
	}
}
