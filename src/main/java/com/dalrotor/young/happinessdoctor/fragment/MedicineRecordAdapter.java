/*
 * Displays a mixed list of clock records and medication guidance in one RecyclerView, with the
 * latest first. The constructor sorts the caller's list in place by each item's time in seconds.
 * Guidance times are parsed from date-time strings, while records already hold a seconds value.
 * The item's class decides the view type, which in turn decides the layout and holder. Binding
 * writes the time text, and for guidance it also writes the guidance text and sets a click that
 * lists its medicine names in a dialog.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.bean.MedicineGuide;
import com.dalrotor.young.happinessdoctor.base.bean.OldmanMedicineRecord;
import com.dalrotor.young.happinessdoctor.base.util.Date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MedicineRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_RECORD = 0;
    static final int TYPE_GUIDE = 1;
    static final String TAG = "MedicineRecordAdapter";
    Context mContext;
    List<Object> mList;

    public MedicineRecordAdapter(List<Object> list, Context context) {
        mContext = context;
        mList = list;
        // rhsT.compareTo(lhsT) reverses the natural order, so larger times come first: a record
        // with add_time 100 sorts before one with add_time 50.
        Collections.sort(mList, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Long lhsT = null;
                Long rhsT = null;
                if (lhs instanceof MedicineGuide.DataBean.ListBean) {
                    try {
                        // SimpleDateFormat here uses the device's default time zone. Dividing by
                        // 1000 turns the millisecond result into seconds so that it can be
                        // compared with records.
                        lhsT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(((MedicineGuide.DataBean.ListBean) lhs).getAdd_time()).getTime() / 1000;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any item that is not a guidance item is cast to a record, and its add_time
                    // is read as seconds.
                    lhsT = Long.valueOf(((OldmanMedicineRecord.DataBean.ListBean) lhs).getAdd_time());
                }
                if (rhs instanceof MedicineGuide.DataBean.ListBean) {
                    try {
                        rhsT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(((MedicineGuide.DataBean.ListBean) rhs).getAdd_time()).getTime() / 1000;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    rhsT = Long.valueOf(((OldmanMedicineRecord.DataBean.ListBean) rhs).getAdd_time());
                }
                Log.d(TAG, "compare: " + lhsT);
                Log.d(TAG, "compare: " + rhsT);

                return rhsT.compareTo(lhsT);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // If both checks matched, record wins; an item of any other class keeps the default
        // TYPE_RECORD.
        int type = TYPE_RECORD;
        if (mList.get(position) instanceof MedicineGuide.DataBean.ListBean) {
            type = TYPE_GUIDE;
        }
        if (mList.get(position) instanceof OldmanMedicineRecord.DataBean.ListBean) {
            type = TYPE_RECORD;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // A view type other than the two constants leaves holder null.
        switch (viewType) {
            case TYPE_RECORD:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_medicine_record, parent, false);
                holder = new MedicineRecordViewHolder(view);
                break;
            case TYPE_GUIDE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_medicine_guide, parent, false);
                holder = new MedicineGuideViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder class, not the position, decides which binding runs. Records pass their
        // add_time and the guidance date pattern to Date.TimeStamp2Date, and guidance shows its
        // stored time string as is.
        if (holder instanceof MedicineRecordViewHolder) {
            ((MedicineRecordViewHolder) holder).getTvTime().setText(Date.TimeStamp2Date(((OldmanMedicineRecord.DataBean.ListBean) mList.get(position)).getAdd_time(), "yyyy-MM-dd HH:mm:ss"));
        }
        if (holder instanceof MedicineGuideViewHolder) {
            ((MedicineGuideViewHolder) holder).getTvTime().setText(((MedicineGuide.DataBean.ListBean) mList.get(position)).getAdd_time());
            ((MedicineGuideViewHolder) holder).getTvGuide().setText(((MedicineGuide.DataBean.ListBean) mList.get(position)).getGuidance());
            // The listener captures the bound position, and the message is built at click time
            // with one medicine name per line.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = "";
                    for (int i = 0; i < ((MedicineGuide.DataBean.ListBean) mList.get(position)).getMedicine_info().size(); i++) {
                        msg += ((MedicineGuide.DataBean.ListBean) mList.get(position)).getMedicine_info().get(i).getName() + "\n";
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("药品");
                    builder.setMessage(msg);
                    builder.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
