/*
 * Lets the user search by docCode, bookingOrderNo and masterBillNo, keeps a saved history of past
 * searches and passes the entered values on to TrailerListActivity. onCreate loads the history
 * from appPrefs and binds it to the list, and InitView then wires the clear icons and the tap
 * handler for history rows. A history entry is one string of the three trimmed values joined by
 * single spaces. clickQueryTraller writes that string and the item-click handler splits it back
 * into the three fields. The historyList field is shared by all of these, and a new adapter is
 * bound to it each time it is replaced, so a tapped position indexes the list that is shown.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.TrallerSearchAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TrallerSearchActivity extends BaseActivity {
    @InjectView
    EditText docCode;

    @InjectView
    ImageView docCodeClean;

    @InjectView
    EditText bookingOrderNo;

    @InjectView
    ImageView bookingOrderNoClean;

    @InjectView
    EditText masterBillNo;

    @InjectView
    ImageView masterBillNoClean;

    @InjectView
    ListView historyListView;

    /**
     * Raw, untrimmed copies of the field text taken at query time; these, not the trimmed history
     * string, are sent as intent extras.
     */
    private String docCode_txt="";
    private String bookingOrderNo_txt="";
    private String masterBillNo_txt="";

    private TrallerSearchAdapter trallerSearchAdapter;

    private List<String> historyList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_traller_search);
        historyList = appPrefs.getTrallerList();
        // With a blank history no adapter is set, so the list shows no rows and no item clicks can
        // arrive.
        if (Preconditions.isNotBlank(historyList)) {
            trallerSearchAdapter = new TrallerSearchAdapter(mContext, historyList);
            historyListView.setAdapter(trallerSearchAdapter);
        }
        InitView();
    }

    private void InitView() {
        docCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field has text; the same pattern
                // repeats for the other two fields.
                if (s.length() == 0) {
                    docCodeClean.setVisibility(View.GONE);
                } else {
                    docCodeClean.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        docCodeClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docCodeClean.setVisibility(View.GONE);
                docCode.setText("");
                // Focus goes back to the emptied field so a new value can be typed at once.
                docCode.requestFocus();
            }
        });
        bookingOrderNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    bookingOrderNoClean.setVisibility(View.GONE);
                } else {
                    bookingOrderNoClean.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bookingOrderNoClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingOrderNoClean.setVisibility(View.GONE);
                bookingOrderNo.setText("");
                bookingOrderNo.requestFocus();
            }
        });
        masterBillNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    masterBillNoClean.setVisibility(View.GONE);
                } else {
                    masterBillNoClean.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        masterBillNoClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                masterBillNoClean.setVisibility(View.GONE);
                masterBillNo.setText("");
                masterBillNo.requestFocus();
            }
        });


        // 历史记录格式: "docCode bookingOrderNo masterBillNo"
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Splits at the first space: "A1 B2 C3" gives doc "A1" and bookingOrder "B2 C3",
                // and an entry saved with only bookingOrderNo filled, " B2 ", gives doc "" and
                // bookingOrder "B2 ".
                String doc = historyList.get(position).substring(0, historyList.get(position).indexOf(" "));
                String bookingOrder = historyList.get(position).substring(historyList.get(position).indexOf(" ") + 1);
                // A second split gives master "B2", which goes to bookingOrderNo, and masterBill
                // "C3", which goes to masterBillNo; " B2 " gives "B2" and "". Each split needs a
                // space, and every entry written by clickQueryTraller has two.
                String master = bookingOrder.substring(0,bookingOrder.indexOf(" "));
                String masterBill=bookingOrder.substring(bookingOrder.indexOf(" ")+1);
                try {
                    Log.d("1", doc);
                    Log.d("2", master);
                    Log.d("3", masterBill);
                    // A blank part clears its field instead of leaving the previous value in
                    // place.
                    if (StringUtils.isNotBlank(doc)) {
                        docCode.setText(doc);
                    } else {
                        docCode.setText("");

                    }
                    if (StringUtils.isNotBlank(master)) {
                        bookingOrderNo.setText(""+master);
                    } else {
                        bookingOrderNo.setText("");

                    }

                    if (StringUtils.isNotBlank(masterBill)) {
                            masterBillNo.setText(masterBill);
                    } else {
                        masterBillNo.setText("");

                    }
                } catch (Exception e) {
                    Log.d("error",e.toString());
                }
            }
        });
    }


    //查询
    @OnClick(id = R.id.ok)
    public void clickQueryTraller() {
        // When all three fields are blank the search is refused, and history and screen stay
        // unchanged.
        if (StringUtils.isBlank(docCode.getText()) && StringUtils.isBlank(bookingOrderNo.getText())
                && StringUtils.isBlank(masterBillNo.getText())) {
            this.toast(R.string.traller_condition_empty);
            return;
        }
        docCode_txt = docCode.getText() + "";
        bookingOrderNo_txt = bookingOrderNo.getText() + "";
        masterBillNo_txt = masterBillNo.getText() + "";
        // 添加到记录
        String val = docCode.getText().toString().trim()
                + " "
                + bookingOrderNo.getText().toString()
                .trim()+" "
                + masterBillNo.getText().toString()
                        .trim();
        // Starts from the stored list in appPrefs, not from the field, so the update builds on
        // what was last saved.
        historyList = appPrefs.getTrallerList();
        if (Preconditions.isBlank(historyList)) {
            historyList = new ArrayList<>();
        }else {
            // Removes the first equal entry and stops at once, because continuing a for-each after
            // remove could throw ConcurrentModificationException. The value is then re-added at
            // the end, so a repeated search moves to the end instead of appearing twice.
            for (String item : historyList) {
                if (val.equals(item)) {
                    historyList.remove(item);
                    break;
                }
            }
        }
        historyList.add(val);

        trallerSearchAdapter = new TrallerSearchAdapter(mContext, historyList);
        historyListView.setAdapter(trallerSearchAdapter);
        trallerSearchAdapter.notifyDataSetChanged();
        // Saves the updated list before leaving, so the next visit to this screen shows this
        // search.
        appPrefs.setTrallerList(historyList);
        Intent intent = new Intent(mContext, TrailerListActivity.class);
        intent.putExtra("docCode", docCode_txt);
        intent.putExtra("bookingOrderNo", bookingOrderNo_txt);
        intent.putExtra("masterBillNo", masterBillNo_txt);

        startActivity(intent);
        // finish removes this screen, so going back from TrailerListActivity does not return to
        // it.
        finish();
    }

    //清空所有历史记录
    @OnClick(id = R.id.clean)
    public void clickCleanAll() {
        // Does nothing when the stored history is already blank. Otherwise it empties the list,
        // saves it and binds a new adapter so the list view shows no rows.
        historyList = appPrefs.getTrallerList();
        if (Preconditions.isNotBlank(historyList)) {
            historyList.clear();
            appPrefs.setTrallerList(historyList);

            trallerSearchAdapter = new TrallerSearchAdapter(mContext, historyList);
            historyListView.setAdapter(trallerSearchAdapter);
            trallerSearchAdapter.notifyDataSetChanged();
        }
    }



    //返回
    @OnClick(id = R.id.nav_left)
    public void clickBack() {
        finish();
    }
}
