/*
 * Derives paging numbers from how many rows a list adapter currently holds, so the next page to
 * request follows from data already loaded rather than from a stored counter. It wraps either a
 * BaseAdapter or an ExpandableListAdapter (counting groups), and also tracks a total count, a
 * loading flag and whether the list carries one extra row.
 */
package com.velmetia.site.entity;

import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;

import com.velmetia.site.activity.adapter.PackageListSearchResultPinnedAdapter;

/**
 * 分页类的实体类
 */
public class Pager {
	public static final int START = 1;
	private int currentPage = 1;
	private int nextPage;
	private int totalCount;
	private int totalPage;
	/**
	 * Static, so calling setPageSize on any instance changes the page size for every Pager.
	 */
	public static int pageSize = 10;
	private BaseAdapter adapter;
	private ExpandableListAdapter adapter2;
	private boolean isLoading;
	private boolean hasExtra;


	/**
	 * Each constructor sets one adapter; when both get set through the setters, the BaseAdapter
	 * wins in every count method.
	 */
	public Pager(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public Pager(ExpandableListAdapter adapter) {
		this.adapter2 = adapter;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		Pager.pageSize = pageSize;
	}

	/**
	 * Rounds the row count up to whole pages: with pageSize 10, 25 rows give page 3, 20 give 2,
	 * and 0 give 0, so getNextPage then asks for page 1. For PackageListSearchResultPinnedAdapter
	 * it counts getActualCount instead of getCount. With no adapter it returns the last stored
	 * value.
	 */
	public int getCurrentPage() {
		if (adapter != null) {
			if (adapter instanceof PackageListSearchResultPinnedAdapter) {
				if (((PackageListSearchResultPinnedAdapter) adapter)
						.getActualCount() % pageSize == 0) {
					currentPage = ((PackageListSearchResultPinnedAdapter) adapter)
							.getActualCount() / pageSize;
				} else {
					currentPage = ((PackageListSearchResultPinnedAdapter) adapter)
							.getActualCount() / pageSize + 1;
				}
			} else {
				if (adapter.getCount() % pageSize == 0) {
					currentPage = adapter.getCount() / pageSize;
				} else {
					currentPage = adapter.getCount() / pageSize + 1;
				}
			}
		} else {
			if (adapter2 != null) {
				if (adapter2.getGroupCount() % pageSize == 0) {
					currentPage = adapter2.getGroupCount() / pageSize;
				} else {
					currentPage = adapter2.getGroupCount() / pageSize + 1;
				}
			}
		}
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getNextPage() {
		return getCurrentPage()+1;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getNextPageWithHeader() {
		return getCurrentPageWithHeader()+1;
	}

	/**
	 * Same rounding after dropping one header row: with pageSize 10, 21 rows give page 2 and 1 row
	 * gives 0. It ignores hasExtra and the pinned adapter's actual count.
	 */
	public int getCurrentPageWithHeader() {
		if (adapter != null) {
			if ((adapter.getCount() - 1) % pageSize == 0) {
				currentPage = (adapter.getCount() - 1) / pageSize;
			} else {
				currentPage = (adapter.getCount() - 1) / pageSize + 1;
			}
		} else {
			if (adapter2 != null) {
				if ((adapter2.getGroupCount() - 1) % pageSize == 0) {
					currentPage = (adapter2.getGroupCount() - 1) / pageSize;
				} else {
					currentPage = (adapter2.getGroupCount() - 1) / pageSize + 1;
				}
			}
		}
		return currentPage;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public BaseAdapter getAdapter() {
		return this.adapter;
	}

	public ExpandableListAdapter getAdapter2() {
		return this.adapter2;
	}
	
	public void setAdapter(BaseAdapter pAdapter) {
		adapter = pAdapter;
	}

	public void setAdapter(ExpandableListAdapter pAdapter) {
		adapter2 = pAdapter;
	}

	/**
	 * With hasExtra one row is left out of the comparison, so totalCount 20 with 21 rows returns
	 * false. Returns false when no adapter is set.
	 */
	public boolean hasMore() {
		if (adapter != null) {
			if (hasExtra) {
				if (totalCount > adapter.getCount() - 1) {
					return true;
				}
			} else {
				if (totalCount > adapter.getCount()) {
					return true;
				}
			}
		} else {
			if (adapter2 != null) {
				if (hasExtra) {
					if (totalCount > adapter2.getGroupCount() - 1) {
						return true;
					}
				} else {
					if (totalCount > adapter2.getGroupCount()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoadingState(boolean loadingState) {
		isLoading = loadingState;
	}

	public void setHasExtra(boolean hasExtra) {
		this.hasExtra = hasExtra;
	}
}
