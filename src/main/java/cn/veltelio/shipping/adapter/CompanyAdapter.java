/*
 * Shows a list of companies as RecyclerView rows, each with a cover image, a title, a remark, a
 * URL text and a logo. onCreateViewHolder inflates a row and ViewHolder looks up its views once.
 * onBindViewHolder fills them from the Company at that position, loading the cover through
 * Universal Image Loader and the logo through the app's RxImageLoader. A caller-supplied
 * MyOnItemClickListener, if set before rows are bound, is told the clicked row's view and
 * position.
 */
package cn.veltelio.shipping.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.Company;
import cn.salesuite.saf.rxjava.imagecache.RxImageLoader;
import cn.salesuite.saf.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * @类名：CompanyAdapter
 * @功能描述：资讯列表的adapter
 */
public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.ViewHolder> {
    /**
     * The caller's list itself, not a copy, is held, so it must be non-null and changes to it show
     * up only when the adapter is notified.
     */
    protected List<Company> mList=null;
    private final RxImageLoader imageLoader;
    private ImageLoader uImageLoader;

    public CompanyAdapter(List<Company> items){
        mList=items;
        imageLoader = ShippingApp.getInstance().imageLoader;
        uImageLoader = ImageLoader.getInstance();
    }

    @Override
    public CompanyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_company,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,int position) {
    	Company item= mList.get(position);
        // A null entry still takes up a row. Its holder's text and images are cleared so that
        // nothing from a recycled view remains.
        if (item != null) {
        	if (StringUtils.isNotBlank(item.coverPic)) {
        		// A relative cover path has every "../.." replaced by APIConstant.URL_HOST and is
        		// then trimmed, so "../../img/a.png" becomes URL_HOST followed by "/img/a.png".
        		String coverUrl = item.coverPic.replace("../..",APIConstant.URL_HOST ).trim();
        		uImageLoader.displayImage(coverUrl,holder.image);
			} else {
				// Cancelling the pending load keeps a late cover meant for the row's previous item
				// from landing on this recycled view.
				uImageLoader.cancelDisplayTask(holder.image);
				holder.image.setImageDrawable(null);
			}
        	
        	holder.name.setText(item.title);
        	holder.superiority.setText(item.remark);
        	holder.url.setText(item.URL);
        	// The logo goes through the app-wide RxImageLoader with R.drawable.logo passed as the
        	// drawable resource for this view.
        	imageLoader.displayImage(item.logoPic, holder.logo,R.drawable.logo);
		} else {
			uImageLoader.cancelDisplayTask(holder.image);
			holder.image.setImageDrawable(null);
			holder.name.setText(null);
			holder.superiority.setText(null);
			holder.url.setText(null);
			holder.logo.setImageResource(R.drawable.logo);
		}
        
        // The listener is attached only at bind time, so rows bound before setOnItemClickListener
        // is called get no click handler until they are bound again.
        if (itemClickListener!=null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // getLayoutPosition is read at click time rather than the bound position, so
                    // the reported index follows moves made after binding.
                    itemClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
    }
    private MyOnItemClickListener itemClickListener;

    public interface MyOnItemClickListener{
         void OnItemClickListener(View view,int position);
    }

    public void setOnItemClickListener(MyOnItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
    	// 资讯图片
    	ImageView image;
    	// 名称
    	TextView name;
    	// 优势
    	TextView superiority;
    	// 链接
    	TextView url;
    	// logo
    	ImageView logo;
		public ViewHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.image);
			name = (TextView) view.findViewById(R.id.company_name);
			superiority = (TextView) view.findViewById(R.id.superiority);
			url = (TextView) view.findViewById(R.id.company_url);
			logo = (ImageView) view.findViewById(R.id.company_logo);
		}
    }
}
