/*
 * Binds each order document to a list row: file fields become plain text, the file name becomes a
 * tap target that opens a server URL, and any format entries become one multi-line TextView with a
 * link per entry. getView reuses a row's ViewHolder through the view tag, clears every field, then
 * fills only the non-blank values. Any exception while binding is shown as a short Toast holding
 * its text, and the row view is still returned.
 */
package cn.veltelio.shipping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.domain.OrderBookingDocuments;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDocmentFragmentAdapter extends SAFAdapter<OrderBookingDocuments> {
	/**
	 * Shared by every getView call; it points to the holder of whichever row was bound last and
	 * carries nothing from one call to the next.
	 */
	private ViewHolder holder;
	private LayoutInflater mInflater;
	private ShippingApp app;
	private Context mContext;
	private ImageLoader uImageLoad;
	private Activity activity;
			
	/**
	 * The given list is stored as mList by reference. activity is kept for building the resStr
	 * query parameter, and mContext starts the viewer when a link is tapped.
	 */
	public OrderDocmentFragmentAdapter(Context context,Activity activity, List<OrderBookingDocuments> list) {

        mInflater = LayoutInflater.from(context);
		this.mList = list;
		mContext = context;
		this.app = ShippingApp.getInstance();
		uImageLoad = ImageLoader.getInstance();
		this.activity=activity;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {

				// Inflated with no parent, so the row gets no layout params from a parent; the
				// holder made next is stored as the tag for reuse.
				convertView = mInflater.inflate(R.layout.cell_order_document_fragment, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			// Fields are cleared first, so a blank field shows empty text and no click target.
			holder.FileType.setText("");
			holder.FileName.setText("");
			holder.FileName.setOnClickListener(null);
			holder.UploadBy.setText("");
			holder.UploadDate.setText("");
			holder.DownloadBy.setText("");
			holder.DownloadDate.setText("");
			holder.FileRemark.setText("");
			if (StringUtils.isNotBlank(mList.get(position).FileType)) {
				holder.FileType.setText(mList.get(position).FileType);
			}
			if (StringUtils.isNotBlank(mList.get(position).FileName)) {
				holder.FileName.setText(mList.get(position).FileName);
				// The link is urlhost + "Phone/FileUpload/?url=" + FileAddress + FileUrl +
				// "&resStr=" + the encrypted parameter; for FileAddress "docs/" and FileUrl
				// "a.pdf" the url value is "docs/a.pdf".
				Util util = new Util();
				final String urlStr = ShippingApp.getInstance().urlhost+"Phone/FileUpload/?url=" +
						                 mList.get(position).FileAddress + mList.get(position).FileUrl + "&resStr=" + util.encryptParameter(activity);
				// urlStr is final, so the listener captures this row's value; the tap hands it to
				// whichever app handles ACTION_VIEW for that URL.
				holder.FileName.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
						mContext.startActivity(intent);
					}
				});
				
			}
			if (StringUtils.isNotBlank(mList.get(position).UploadBy)) {
				holder.UploadBy.setText(mList.get(position).UploadBy);
			}
			if (StringUtils.isNotBlank(mList.get(position).UploadDate)) {
				holder.UploadDate.setText(mList.get(position).UploadDate);
			}
			if (StringUtils.isNotBlank(mList.get(position).DownloadBy)) {
				holder.DownloadBy.setText(mList.get(position).DownloadBy);
			}
			if (StringUtils.isNotBlank(mList.get(position).DownloadDate)) {
				holder.DownloadDate.setText(mList.get(position).DownloadDate);
			}
			if (StringUtils.isNotBlank(mList.get(position).FileRemark)) {
				holder.FileRemark.setText(mList.get(position).FileRemark);
			}
			// An empty non-null DocumentFormatList still shows the layout, with empty title text
			// and no click target.
			if (mList.get(position).DocumentFormatList != null) {	
				holder.linearLayout_document.setVisibility(View.VISIBLE);
				holder.doc_title.setText("");
				SpannableStringBuilder title = new SpannableStringBuilder();
				for (int i = 0; i < mList.get(position).DocumentFormatList.size(); i++) {
					// start marks where this entry's text begins, so the span covers only this
					// entry plus its newline. Example: an entry "A" with a company_id, then one
					// without, makes "A\n" spanned 0 to 2, then the fixed label with "2" spanned
					// from 2 to the end.
					int start = title.length();
					if (StringUtils.isNotBlank(mList.get(position).DocumentFormatList.get(i).company_id)) {
						// Only the last entry omits the newline, so the title ends without a blank
						// line; an entry with a blank company_id shows a fixed label with its
						// 1-based index instead of doc_title.
						if (i==(mList.get(position).DocumentFormatList.size()-1)) {
							title.append(String.valueOf(mList.get(position).DocumentFormatList.get(i).doc_title));	
						}else {
							title.append(mList.get(position).DocumentFormatList.get(i).doc_title+"\n");
						}
					} else {
						if (i==(mList.get(position).DocumentFormatList.size()-1)) {
							title.append("样本"+(i+1));	
						}else {
							title.append("样本"+(i+1)+"\n");
						}
						
					}
					// Each entry's text links to its own local_path, which a tap opens with
					// ACTION_VIEW. A null local_path throws here and jumps to the catch.
					String str = mList.get(position).DocumentFormatList.get(i).local_path;
                    // Each backslash becomes "//", so a path "a\b" turns into "a//b".
                    final String urlStr = str.replace("\\", "//");
					title.setSpan(new URLSpan(urlStr), start, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// setText runs on every pass, so the view has already received the earlier
					// entries if a later one throws.
					holder.doc_title.setText(title);
				}
			}else {
				// A null list hides the whole format block.
				holder.linearLayout_document.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			Toast.makeText(mContext, e.toString(),
					Toast.LENGTH_SHORT).show();
		}
		return convertView;
	}

	/**
	 * Holds the row's views; one instance is made per inflated row and kept in that row's tag.
	 */
	class ViewHolder  {
		@InjectView
		TextView FileName;
		@InjectView
		TextView FileType;
		@InjectView
		TextView UploadBy;
		@InjectView
		TextView UploadDate;
		@InjectView
		TextView DownloadBy;
		@InjectView
		TextView DownloadDate;
		@InjectView
		TextView FileRemark;
		@InjectView
		TextView doc_title;	
		@InjectView
		LinearLayout  linearLayout_document;
		public ViewHolder(View convertView){
			// Fills each @InjectView field from convertView; this must run before doc_title is
			// used on the next line.
			Injector.injectInto(this, convertView);
			// The format titles carry their links as URLSpans.
			doc_title.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

}
