/*
 * Keeps one medicine-record row's name, number, times and delete views, looked up once in the
 * constructor so an adapter can fill a recycled row through the getters without searching its
 * layout again.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrotor.young.happinessdoctor.R;

class MedicineViewHolder extends RecyclerView.ViewHolder {

    TextView tvMedicineName;
    TextView tvMedicineNumber;
    TextView tvMedicineTimes;
    View ivDelete;

    public TextView getTvMedicineName() {
        return tvMedicineName;
    }

    public TextView getTvMedicineNumber() {
        return tvMedicineNumber;
    }

    public TextView getTvMedicineTimes() {
        return tvMedicineTimes;
    }

    public View getIvDelete() {
        return ivDelete;
    }

    public MedicineViewHolder(View itemView) {
        super(itemView);
        tvMedicineName = (TextView) itemView.findViewById(R.id.tv_medicine_name);
        tvMedicineNumber = (TextView) itemView.findViewById(R.id.tv_medicine_number);
        tvMedicineTimes = (TextView) itemView.findViewById(R.id.tv_medicine_times);
        // The delete view is kept as a plain View; findViewById returns null for any id the row
        // layout lacks.
        ivDelete = itemView.findViewById(R.id.iv_delete);
    }
}
