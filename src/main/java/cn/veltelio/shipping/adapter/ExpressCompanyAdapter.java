/*
 * Lists ExpressCompany entries by their express_company_lang text in cell_express_company rows.
 * Rows are recycled with a ViewHolder kept in the view's tag, and an exception during a bind is
 * swallowed.
 */
package cn.veltelio.shipping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.ExpressCompany;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

/**
 * 快递公司列表，显示 express_company_lang。
 */
public class ExpressCompanyAdapter extends SAFAdapter<ExpressCompany> {
	private LayoutInflater mInflater;
	/**
	 * Shared across calls: it is reassigned at the start of each getView and used only within it.
	 */
	private ViewHolder holder;
	private Activity mContext;

	public ExpressCompanyAdapter(Activity context, List<ExpressCompany> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
	}

	class ViewHolder {
		@InjectView(id = R.id.express_company_txt)
		TextView txt;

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
				view = mInflater.inflate(R.layout.cell_express_company, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			ExpressCompany ec = mList.get(position);
			// A null entry or blank express_company_lang skips setText, leaving any text a
			// recycled row already had.
			if (ec != null && StringUtils.isNotBlank(ec.express_company_lang)) {
				holder.txt.setText(ec.express_company_lang);
			}
		} catch (Exception e) {
			// the row stays as far as it was bound
		}

		return view;
	}
}
