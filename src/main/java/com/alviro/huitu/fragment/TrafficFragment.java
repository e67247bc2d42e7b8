/*
 * Shows the scenic entries of a TPInfo as a list, or a fallback panel when no TPInfo was supplied.
 * newInstance stores its argument in a static field and returns one shared static fragment, so the
 * value must be set before onCreateView runs. onCreateView reads that field once and hands its
 * list to TrafficAdapter. The adapter reads the fragment's datas field directly instead of holding
 * its own copy.
 */
package com.alviro.huitu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rentevio.android.R;

import java.util.List;

/**
 * Description: 交通tab
 */
public class TrafficFragment extends BaseFragment {

    /**
     * One instance, created when the class loads, is returned by every newInstance call.
     */
    static TrafficFragment instaFragment = new TrafficFragment();

    /**
     * Static, so whichever TPInfo was passed to newInstance last is what the next onCreateView of
     * the shared fragment reads.
     */
    static com.alviro.huitu.datas.TPInfo detailInfor;

    public static TrafficFragment newInstance(com.alviro.huitu.datas.TPInfo tpInfor) {
        detailInfor = tpInfor;
        return instaFragment;
    }

    private ListView lv_traffic;
    private Button btn_traffic;
    private TrafficAdapter adapter;
    private List<com.alviro.huitu.datas.TPScenicinfo> datas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_item, null);
        lv_traffic = (ListView) view.findViewById(R.id.lv_traffic);

        // A null TPInfo hides the list and shows ll_no. A non-null TPInfo whose scenic list is
        // null still gets an adapter, which then reports zero rows.
        if (detailInfor != null) {
            datas = detailInfor.get_scenicinfo();
            adapter = new TrafficAdapter();
            lv_traffic.setAdapter(adapter);
        } else {
            lv_traffic.setVisibility(View.GONE);
            view.findViewById(R.id.ll_no).setVisibility(View.VISIBLE);
        }
        return view;
    }

    private class TrafficAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView draws nothing instead of indexing
            // into null.
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position; convertView is not reused.
            View view = View.inflate(getActivity(),
                    R.layout.traffic_llistview_item, null);
            RelativeLayout tickes_l = (RelativeLayout) view
                    .findViewById(R.id.root);

            com.alviro.huitu.datas.TPScenicinfo ticket = datas.get(position);

            buildTickets(tickes_l, ticket.getCity(), ticket.get_scenicName(),
                    ticket.getProvince(), ticket.getLat(), ticket.getLng());
            // The tag carries the row's TPScenicinfo, so code holding the view can get the entry
            // back.
            view.setTag(ticket);
            return view;
        }

        /**
         * The address is the prefix followed by province then city with no separator, e.g.
         * province "浙江" and city "杭州" give "地址： 浙江杭州".
         */
        private void buildTickets(RelativeLayout tickes_l, String city, String scenicName, String province, String lat, String lng) {

            ((TextView) tickes_l.findViewById(R.id.tv_name)).setText(scenicName);
            ((TextView) tickes_l.findViewById(R.id.tv_address)).setText("地址： " + province + city);
            tickes_l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
