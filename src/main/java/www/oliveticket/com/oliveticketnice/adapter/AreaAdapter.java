/*
 * Shows a collapsible list of area sections, each followed by its sub-areas when open, with a
 * footer as the last row. Users toggle a sub-area's favorite status here. updateItems flattens the
 * section records into the display list and rebuilds a summary of favorite counts per section,
 * which it pushes to the hosting FavoriteRegionManageActivity. Section taps flip a section's
 * folding flag. Row taps call requestAPIFavorite, which sends an add or remove request and, on an
 * OK result, flips the row's flag in the section tree. Both paths end by calling updateItems,
 * which redraws the whole list.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.model.AreaRecord;
import www.oliveticket.com.oliveticketnice.setting.FavoriteRegionManageActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class AreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;

        /**
         * Source tree of section records, each carrying its sub-areas in getAreaList; folding and
         * favorite state live here.
         */
        private ArrayList<AreaRecord> sectionItems;
        /**
         * Flattened display list derived from sectionItems by updateItems; adapter positions index
         * into this list, not into sectionItems.
         */
        private ArrayList<AreaRecord> items;

        /**
         * Shown while a favorite request is in flight and dismissed in every response or error
         * path.
         */
        private ProgressDialogWithTimeout progressDialogWithTimeout;

        /**
         * View type codes, read straight from each record's getItemType, so records in
         * sectionItems and their sub-areas must carry matching values.
         */
        public static final int SECTION = 0;
        public static final int ROW = 1;
        public static final int FOOTER = 2;

        public AreaAdapter(ArrayList<AreaRecord> items, Context context) {
                this.sectionItems = items;
                this.mContext = context;
                // The sending dialog is created once per adapter and reused for every favorite
                // request.
                this.progressDialogWithTimeout = AppUtil.createSendingDialog(context);
                // Called here so that items exists before the RecyclerView asks for the count. The
                // context must already be a FavoriteRegionManageActivity, because updateItems
                // casts it.
                updateItems();
        }

        /**
         * Rebuilds items in order: section, its sub-areas, the next section, and so on, ending
         * with one footer. Favorites are counted for every sub-area even when its section is
         * closed, so the summary does not depend on what is shown.
         */
        public void updateItems(){
                ArrayList<AreaRecord> temp = new ArrayList<>();

                String favorites = "";
                for (int i =0; i<sectionItems.size(); i++) {
                        temp.add(sectionItems.get(i));
                        int count = 0;

                        // The summary joins section names with ", " and appends each section's
                        // zero-padded favorite count after the name.
                        if(favorites.equals(""))
                                favorites = sectionItems.get(i).getAreaName();
                        else
                                favorites += ", " + sectionItems.get(i).getAreaName();

                        ArrayList<AreaRecord> innerItems = sectionItems.get(i).getAreaList();

                        for (int x =0; x<innerItems.size(); x++) {
                                // A section's children are added only when isFolding() is true, so
                                // in this adapter true means the section is open.
                                if (sectionItems.get(i).isFolding()) {
                                        temp.add(innerItems.get(x));
                                }
                                // Compares with equals on the flag, so a sub-area whose favoriteYn
                                // is null would throw here.
                                if(innerItems.get(x).getFavoriteYn().equals("Y")){
                                        count++;
                                }
                        }
                        // Counts below ten get a leading zero: 3 favorites give "(03)" and 12 give
                        // "(12)". Two sections with 1 and 0 favorites end up as "NameA(01),
                        // NameB(00)".
                        favorites += "(" + (count > 9 ? "" : "0") + String.valueOf(count) + ")";

                }

                // The footer record is built here and typed FOOTER explicitly, so it is always the
                // final row.
                AreaRecord footer = new AreaRecord();
                footer.setItemType(FOOTER);
                temp.add(footer);

                this.items = temp;

                ((FavoriteRegionManageActivity)mContext).updateFavoriteText(favorites);

                // A full data-set change, so every visible row is rebound after each toggle or
                // favorite update.
                notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
                // The view type comes from the record itself, so a section or sub-area is drawn
                // according to how its record was typed.
                return this.items.get(position).getItemType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each type inflates its own layout. Any view type other than the three constants
                // returns null.
                switch (viewType) {
                        case SECTION:
                                LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View mSectionView = mInflater.inflate(R.layout.view_favorite_item, parent, false);
                                return new AreaAdapter.SectionViewHolder(mSectionView);
                        case ROW:
                                LayoutInflater mInflater2 = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View mRowView = mInflater2.inflate(R.layout.view_favorite_sub_item, parent, false);
                                return new AreaAdapter.RowViewHolder(mRowView);
                        case FOOTER:
                                LayoutInflater mInflater3 = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View mFooterView = mInflater3.inflate(R.layout.view_favorit_footer, parent, false);
                                return new AreaAdapter.FooterViewHolder(mFooterView);
                }
                return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                final AreaRecord item = items.get(position);
                switch (item.getItemType()) {
                        case SECTION:
                                AreaAdapter.SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;

                                sectionViewHolder.item = item;
                                sectionViewHolder.header_title.setText(item.getAreaName());

                                // Exactly one of the two arrow images is visible: toggledwon when
                                // the section is open, toggle when it is closed.
                                sectionViewHolder.btn_expand_toggledwon.setVisibility(item.isFolding() ? View.VISIBLE : View.GONE);
                                sectionViewHolder.btn_expand_toggle.setVisibility(item.isFolding() ? View.GONE : View.VISIBLE);

                                sectionViewHolder.touchRealativeLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                                // The tapped section is found in sectionItems by
                                                // areaId because its flattened position does not
                                                // match its index there. The flag is flipped on that
                                                // source record so it survives the rebuild.
                                                boolean folding = items.get(position).isFolding();

                                                String parentAreaId = items.get(position).getAreaId();

                                                int size = sectionItems.size();
                                                for(int i=0; i<size; i++){
                                                        if(parentAreaId.equals(sectionItems.get(i).getAreaId())){
                                                                sectionItems.get(i).setFolding(!folding);
                                                                break;
                                                        }
                                                }
                                                updateItems();
                                        }
                                });

                                break;
                        case ROW:
                                AreaAdapter.RowViewHolder rowViewHolder = (RowViewHolder) holder;
                                rowViewHolder.listbodytextview.setText(item.getAreaName());
                                // The check image reflects the row's current favoriteYn; it
                                // changes only after updateItems runs with the flipped flag.
                                rowViewHolder.listcheckbox.setBackgroundResource(item.getFavoriteYn().equals("Y") ? R.drawable.coupon_cell_check_on : R.drawable.coupon_cell_check_off);

                                rowViewHolder.touchRealativeLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                                // The position captured at bind time is passed on
                                                // and used to read the row's areaId and current
                                                // flag.
                                                requestAPIFavorite(position);
                                        }
                                });

                                break;
                        case FOOTER:
                                // The footer needs no per-position binding; its layout content is
                                // static.
                                AreaAdapter.FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                                break;
                }

        }

        @Override
        public int getItemCount() {
                return items.size();
        }


        /**
         * Holds the views of a section header row; only the title, the two arrows and the touch
         * area are set in onBindViewHolder.
         */
        private static class SectionViewHolder extends RecyclerView.ViewHolder {

                public TextView header_title;
                public ImageView btn_expand_toggle;
                public ImageView btn_expand_toggledwon;
                public TextView listbodytextview;
                public RelativeLayout relativelayouttoggle;
                public RelativeLayout touchRealativeLayout;

                public AreaRecord item;

                public SectionViewHolder(View itemView) {
                        super(itemView);
                        header_title = itemView.findViewById(R.id.header_title);
                        btn_expand_toggle = itemView.findViewById(R.id.btn_expand_toggle);
                        btn_expand_toggledwon = itemView.findViewById(R.id.btn_expand_toggledwon);
                        listbodytextview = itemView.findViewById(R.id.listbodytextview);
                        relativelayouttoggle = itemView.findViewById(R.id.relativelayouttoggle);
                        touchRealativeLayout = itemView.findViewById(R.id.touchRelativeLayout);

                }
        }

        /**
         * Holds the views of a sub-area row: its name, its favorite check image and the touch area
         * that triggers the request.
         */
        private static class RowViewHolder extends RecyclerView.ViewHolder {
                public TextView listbodytextview;
                public ImageView listcheckbox;
                public RelativeLayout touchRealativeLayout;

                public AreaRecord item;

                public RowViewHolder(View itemView) {
                        super(itemView);
                        listbodytextview = itemView.findViewById(R.id.listbodytextview);
                        listcheckbox = itemView.findViewById(R.id.listcheckbox);
                        touchRealativeLayout = itemView.findViewById(R.id.touchRelativeLayout);
                }
        }

        private static class FooterViewHolder extends RecyclerView.ViewHolder {
                TextView textviewprivate;
                TextView textviewcom;
                public FooterViewHolder(View itemView) {
                        super(itemView);
                        textviewprivate = itemView.findViewById(R.id.textviewprivate);
                        textviewcom = itemView.findViewById(R.id.textviewcom);

                }
        }


        /**
         * Sends one add-or-remove favorite request for the row at position. It returns without
         * sending anything when the network check fails or when the progress dialog's show reports
         * false.
         */
        public void requestAPIFavorite(final int position){
                if(AppUtil.isNetworkCheck(mContext) == false){
                        return;
                }

                if(this.progressDialogWithTimeout.show("requestAPIFavorite") == false){
                        return;
                }

                // The current flag picks the direction: a "Y" row is removed, and any other value
                // is added.
                final boolean isFavorite = items.get(position).getFavoriteYn().equals("Y");

                RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
                // The endpoint path is appended to the base URL from APPCons; only the last
                // segment differs between add and remove.
                String url = APPCons.getURL() + (isFavorite ? "/api/area/favorite/remove" : "/api/area/favorite/add");
                StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                                try {
                                        JSONObject responseJSONObject = new JSONObject(response.toString());

                                        String resultCode = responseJSONObject.getString("resultCode");
                                        if ("OK".equals(resultCode)) {

                                                // The response handler looks up the record in
                                                // sectionItems through parentAreaId and then areaId.
                                                // It changes the source tree so the next updateItems
                                                // carries the new state.
                                                String parentAreaId = items.get(position).getParentAreaId();
                                                String areaId = items.get(position).getAreaId();

                                                int size = sectionItems.size();
                                                for(int i=0; i<size; i++){
                                                        if(parentAreaId.equals(sectionItems.get(i).getAreaId())){
                                                                ArrayList<AreaRecord> innerItems = sectionItems.get(i).getAreaList();
                                                                int inSize = innerItems.size();
                                                                for(int j=0; j<inSize; j++) {
                                                                        if(areaId.equals(innerItems.get(j).getAreaId())){
                                                                                // The flag is set to the opposite of the value read
                                                                                // before the request, so a success turns "Y" into
                                                                                // "N" and anything else into "Y".
                                                                                innerItems.get(j).setFavoriteYn(isFavorite ? "N" : "Y");
                                                                                break;
                                                                        }
                                                                }
                                                        }
                                                }

                                                // Rebuilding refreshes the check image and the
                                                // favorites summary in the activity.
                                                updateItems();
                                        } else {
                                                // A non-OK result code is either the another-login
                                                // case, which gets its own alert, or a general error
                                                // shown from the response body. Neither changes any
                                                // flag.
                                                if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                                                } else {
                                                        AppManager.getInstance().toastErrorFromRequest(mContext, responseJSONObject);
                                                }
                                        }
                                } catch (JSONException e) {
                                        // A response that is not valid JSON or lacks resultCode
                                        // shows an error toast and leaves the flags unchanged.
                                        AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                                } finally {
                                        // Runs after every parsed or unparsable response, so the
                                        // dialog never stays open after a reply.
                                        progressDialogWithTimeout.dismiss();
                                }
                        }
                }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                                VolleyLog.e(getClass().toString(), error.getMessage());
                                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());

                                // Network failures dismiss the dialog as well, after logging the
                                // error and showing a toast.
                                progressDialogWithTimeout.dismiss();
                        }
                }) {
                        @Override
                        protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                // The only form field is the row's areaId, read from items when
                                // Volley builds the request body.
                                params.put("areaId", items.get(position).getAreaId());
                                return params;
                        }
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("Content-Type",  "application/x-www-form-urlencoded; charset=UTF-8");
                                params.put("Accept", "application/json");
                                // The stored token from APPCons is sent as the Authorization
                                // header on every favorite request.
                                params.put("Authorization", APPCons.getToken());
                                return params;
                        }
                        @Override
                        public String getBodyContentType() {
                                // Keeps the body type in line with the form-encoded Content-Type
                                // header set above.
                                return "application/x-www-form-urlencoded; charset=utf-8";
                        }
                };

                queue.add(sr);

        }

}
