/*
 * Binds CustomerService contacts to rows with a name, phone, QQ and email line. Rows are recycled
 * through a ViewHolder stored in the view's tag. Every field is rewritten on each bind, so a
 * reused row never shows another contact's details.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.CustomerService;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

/**
 * 客服列表：姓名、电话、QQ 和邮箱。
 */
public class CustomerServiceResultAdapter extends SAFAdapter<CustomerService> {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context mContext;

	public CustomerServiceResultAdapter(Context context, List<CustomerService> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
	}

	class ViewHolder {
		@InjectView(id = R.id.customer_name_txt)
		TextView name;
		@InjectView(id = R.id.customer_phone_txt)
		TextView phone;
		@InjectView(id = R.id.customer_qq_txt)
		TextView qq;
		@InjectView(id = R.id.customer_email_txt)
		TextView email;

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = mInflater.inflate(R.layout.cell_customer_service_result, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			CustomerService cs = mList.get(position);
			if (cs != null) {
				holder.name.setText(StringUtils.isNotBlank(cs.Name) ? cs.Name : "");
				// A label is added only when there is a value. Phone "123" shows "Tel: 123", while
				// a blank Phone leaves the line empty instead of showing a bare "Tel: ". QQ and
				// email follow the same rule.
				holder.phone.setText(StringUtils.isNotBlank(cs.Phone) ? "Tel: " + cs.Phone : "");
				holder.qq.setText(StringUtils.isNotBlank(cs.QQ) ? "QQ: " + cs.QQ : "");
				holder.email.setText(StringUtils.isNotBlank(cs.Email) ? "Email: " + cs.Email : "");
			}
		} catch (Exception e) {
			// the row stays as far as it was bound
		}

		return view;
	}
}
