/*
 * Shows an editable list of medicine entries with an optional header view at adapter position 0.
 * Every adapter position is turned into a list index by getRealPosition, which subtracts one when
 * a header is set. Tapping the delete icon removes the entry and posts a MessageEvent carrying the
 * whole list on the default EventBus. Tapping a row opens a dialog whose confirm button writes the
 * new frequency and dose back into the entry and its row. mList is the caller's own list object,
 * so removals and edits change it in place.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.bean.MedicineGuide;
import com.dalrotor.young.happinessdoctor.base.bean.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class MedicineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<MedicineGuide.DataBean.ListBean.MedicineInfoBean> mList;

    /**
     * Plain holder for the header view; it binds nothing.
     */
    class Holder extends RecyclerView.ViewHolder {
        public Holder(View heaaderView) {
            super(heaaderView);
            if (heaaderView == mHeaderView) {
                return;
            }
        }
    }

    /**
     * Appends one entry and redraws the whole list.
     */
    public void add(MedicineGuide.DataBean.ListBean.MedicineInfoBean b) {
        this.mList.add(b);
        notifyDataSetChanged();
    }
    /**
     * Setting a header shifts every item down by one row, and notifyItemInserted(0) tells the
     * RecyclerView about the new first row.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }
    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, and only while a header view is set.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }
    public MedicineAdapter(List<MedicineGuide.DataBean.ListBean.MedicineInfoBean> list, Context context) {
        mContext = context;
        mList = list;
    }
    static final int TYPE_HEADER = 0;
    static final int TYPE_NORMAL = 1;

    private View mHeaderView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        // Every non-header row gets a fresh MedicineViewHolder inflated from item_medicine.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_medicine, parent, false);
        return new MedicineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        MedicineViewHolder itemHolder = (MedicineViewHolder) holder;
        // getRealPosition reads the holder's layout position, so with a header, row 3 shows mList
        // index 2.
        itemHolder.getTvMedicineName().setText(mList.get(getRealPosition(holder)).getName());

        itemHolder.getTvMedicineNumber().setText(mList.get(getRealPosition(holder)).getDose());
        itemHolder.getTvMedicineTimes().setText(mList.get(getRealPosition(holder)).getFrequency());

        itemHolder.getIvDelete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The index is taken from the holder at click time, not from the position passed
                // to onBindViewHolder.
                mList.remove(getRealPosition(holder));
                MessageEvent event = new MessageEvent();
                // Subscribers receive the same list object the adapter holds, already without the
                // removed entry.
                event.medicineList = mList;
                EventBus.getDefault().post(event);
                notifyDataSetChanged();

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The builder, the layout and both edit fields live in adapter fields, so each tap
                // replaces the ones from the previous tap.
                builder = new AlertDialog.Builder(mContext);
                builder.setTitle("修改次数和剂量");
                layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_times_dose, null);
                etMedicineTimes = ((EditText) layout.findViewById(R.id.et_medicine_times));
                etMedicineDose = ((EditText) layout.findViewById(R.id.et_medicine_dose));
                builder.setView(layout);
                builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm handler reads the edit fields when it runs, which means the
                        // ones from the most recently opened dialog.
                        mList.get(getRealPosition(holder)).setFrequency(etMedicineTimes.getText().toString());
                        mList.get(getRealPosition(holder)).setDose(etMedicineDose.getText().toString());
                        ((MedicineViewHolder) holder).getTvMedicineTimes().setText(etMedicineTimes.getText());
                        ((MedicineViewHolder) holder).getTvMedicineNumber().setText(etMedicineDose.getText());
                    }
                });
                // Cancel has no listener, so it only closes the dialog and changes nothing.
                builder.setNegativeButton(R.string.action_cancel, null);
                builder.show();
            }
        });
    }

    AlertDialog.Builder builder;

    /**
     * Example: with a header, layout position 0 gives -1 (the header itself) and position 1 gives
     * 0. Without a header, positions map one to one.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the header, so 4 entries give 5 rows.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }
    EditText etMedicineTimes;
    EditText etMedicineDose;
    View layout;
}
