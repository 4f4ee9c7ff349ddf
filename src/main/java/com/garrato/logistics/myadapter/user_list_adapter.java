/*
 * Adapts a list of driver records for a ListView, drawing each row as a checkbox beside the name,
 * phone, plate, location and vehicle description. The selection state lives in the checklist
 * passed in by the caller, not in the views. Each bind reads a record's membership from that list,
 * and each checkbox toggle adds or removes the row's record. The caller therefore sees the current
 * selection in that same list object.
 */
package com.garrato.logistics.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garrato.logistics.R;
import com.garrato.logistics.model.user_list_bean;

import java.util.List;

public class user_list_adapter extends BaseAdapter {
  Context con;
  List<user_list_bean> list;
  /**
   * Selected records, shared with the caller and changed by checkbox toggles. contains and remove
   * match records through the bean's equals.
   */
  List<user_list_bean> checklist;

  public user_list_adapter(Context con, List<user_list_bean> list, List<user_list_bean> checklist) {
    this.con = con;
    this.list = list;
    this.checklist = checklist;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids come from the record's hashCode rather than from its position.
    return list.get(position).hashCode();
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    viewholder hold;
    if (convertView == null) {
      convertView = LayoutInflater.from(con).inflate(R.layout.user_list_adapter_layout, null);
      hold = new viewholder();
      hold.check_id = (CheckBox) convertView.findViewById(R.id.check_id);
      hold.name = (TextView) convertView.findViewById(R.id.name);
      hold.tel = (TextView) convertView.findViewById(R.id.tel);
      hold.tv_car_plate = (TextView) convertView.findViewById(R.id.tv_car_plate);
      hold.tv_car_city = (TextView) convertView.findViewById(R.id.tv_car_city);
      hold.tv_car_desc = (TextView) convertView.findViewById(R.id.tv_car_desc);
      convertView.setTag(hold);
    } else {
      hold = (viewholder) convertView.getTag();
    }
    // The old listener is cleared before setChecked because a recycled view still holds the
    // listener of the row it showed before. Without this, restoring the check state would add or
    // remove the previous row's record in checklist.
    hold.check_id.setOnCheckedChangeListener(null);
    hold.check_id.setChecked(checklist.contains(list.get(position)));
    hold.check_id.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          checklist.add( list.get(position));
        } else {
          checklist.remove( list.get(position));
        }
      }
    });
    hold.name.setText(list.get(position).getDriverName());
    hold.tel.setText(list.get(position).getMobile());
    // Plate text is area, type and number, each trimmed and joined with no separator.
    hold.tv_car_plate.setText(list.get(position).getCarNumberArea().trim() + list.get(position).getCarNumberType().trim()
        + list.get(position).getCarNumber().trim());
    hold.tv_car_city.setText(list.get(position).getProvince().trim() + list.get(position).getCity().trim() + list.get(position).getDistrict().trim());
    // For example, type "X", length "4.2" and space "10" give "X   4.2/10m³".
    hold.tv_car_desc.setText(String.format("%s   %s/%sm³", list.get(position).getCarTypeDes(), list.get(position).getCarLengthDes(), list
        .get(position).getCarSpace()));
    return convertView;
  }


  /**
   * Caches a row's child views on the row through setTag, so recycled rows skip findViewById.
   */
  private class viewholder {
    TextView name;
    TextView tel;
    CheckBox check_id;
    TextView tv_car_desc;
    TextView tv_car_plate;
    TextView tv_car_city;
  }

}
