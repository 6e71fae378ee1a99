/*
 * Carries three flags for a refresh request: show a dialog, refresh, or load more. The no-argument
 * constructor keeps the defaults (dialog shown, no refresh, no load more). EventBuilder starts
 * from the same defaults, and each chained setter returns the builder itself. build then copies
 * the flags into a new, read-only event.
 */
package cn.veltelio.shipping.domain.event;

/**
 * 类描述：保存RefreshEvent 信息
 */
public class RefreshEvent {

	/**
	 * 是否展示dialog
	 */
	private boolean isShowDialog  = true ;
	/**
	 * 是否刷新
	 */
	private boolean isRefresh   =  false ;
	/**
	 * 是否加载更多
	 */
	private boolean isLoadMore  =  false ;

	// 空构造器
	public RefreshEvent() {

	}

	/**
	 * Copies the builder's values at build time, so changing the builder later does not alter
	 * events already built.
	 */
	private RefreshEvent(EventBuilder builder) {
		this.isShowDialog = builder.isShowDialog ;
		this.isRefresh = builder.isRefresh  ;
		this.isLoadMore = builder.isLoadMore ;
	}


	public boolean isShowDialog() {
		return isShowDialog;
	}


	public boolean isRefresh() {
		return isRefresh;
	}

	public boolean isLoadMore() {
		return isLoadMore;
	}

	public static class EventBuilder{
		private boolean isShowDialog  = true ;
		private boolean isRefresh   =  false ;
		private boolean isLoadMore  =  false ;

		public EventBuilder isShowDialog(boolean isShowDialog) {
			this.isShowDialog = isShowDialog;
			return this;
		}

		public EventBuilder isRefresh(boolean isRefresh) {
			this.isRefresh = isRefresh;
			return this;
		}

		public EventBuilder isLoadMore(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
			return this;
		}

		public RefreshEvent build(){
			return new RefreshEvent(this);
		}
	}

}
