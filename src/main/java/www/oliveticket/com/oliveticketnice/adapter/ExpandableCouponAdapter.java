/*
 * Shows a flat list of typed items in which a header row can fold away the child rows that
 * directly follow it and bring them back. Collapsing moves those children out of the data list
 * into the header's invisibleChildren list. Expanding inserts them back after the header in the
 * same order. Each range change is reported to the RecyclerView with its position and count. The
 * view type of each row is the item's own type value.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import www.oliveticket.com.oliveticketnice.R;

public class ExpandableCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The caller's list; toggling a header inserts and removes items in it directly.
     */
    private List<Item> data;

    public static final int HEADER = 0;
    public static final int CHILD = 1;
    public static final int FOOTER = 2;
    public static final int PRIVATEITEM = 3;

    /**
     * invisibleChildren is null while a header is expanded and holds its hidden children while it
     * is collapsed.
     */
    public static class Item{
        public int type;
        public String text;
        public List<Item> invisibleChildren;
        public Item(){

        }

        public Item(int type, String text){
            this.type = type;
            this.text = text;
        }
    }

    public ExpandableCouponAdapter(List<Item> data){
        this.data = data;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        float density = parent.getContext().getResources().getDisplayMetrics().density;//디스플레이 밀도를 구해온다.

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Item item = data.get(position);
        switch(item.type){
            case HEADER:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder)holder;
                itemController.refferalItem = item;
                // An expanded header shows its toggle area, and a collapsed one shows the folding
                // icon.
                if(item.invisibleChildren == null){
                    itemController.relativelayoutbtntoggle.setVisibility(View.VISIBLE);
                }else{

                    itemController.btn_expand_toggle.setImageResource(R.drawable.filter_folding);
                }
                itemController.relativelayoutbtntoggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header's index is looked up at click time through the stored item,
                        // because earlier toggles shift positions after binding. indexOf compares
                        // by identity, since Item does not override equals.
                        if(item.invisibleChildren == null){
                            item.invisibleChildren = new ArrayList<Item>();
                            int count = 0;
                            int pos = data.indexOf(itemController.refferalItem);
                            // Only the run of CHILD items right after the header is removed,
                            // stopping at the end of the list or at the next non-child. For data
                            // [H, C, C, H] with the header at 0, index 1 is removed twice, count
                            // is 2, and the data becomes [H, H].
                            while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
                                item.invisibleChildren.add(data.remove(pos + 1));
                                count++;
                            }
                            notifyItemRangeRemoved(pos + 1, count);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.filter_folding);
                        }
                        else{
                            int pos = data.indexOf(itemController.refferalItem);
                            int index = pos + 1;
                            // Children go back in their stored order, starting just after the
                            // header. index - pos - 1 is the number inserted: pos 0 with two
                            // children ends at index 3, giving 2.
                            for (Item i : item.invisibleChildren) {
                                data.add(index, i);
                                index++;
                            }
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.filter_folding);
                            // Clearing the stash marks the header as expanded again.
                            item.invisibleChildren = null;
                        }
                    }
                });
                break;
            case CHILD:
                ChildViewHolder childViewHolder = (ChildViewHolder)holder;
                TextView listbodytextview = childViewHolder.listbodytextview;
                break;

        }

    }

    /**
     * Each item's stored type is one of HEADER, CHILD, FOOTER or PRIVATEITEM and is used directly
     * as the view type.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** ViewHolder **/
    private static class FooterViewHolder extends RecyclerView.ViewHolder{
        public FooterViewHolder(View itemView) {
            super(itemView);


        }
    }
    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder{
        public TextView header_title;
        public ImageView btn_expand_toggle;
        /**
         * The item this holder was last bound to, kept so the click handler can find the header's
         * current position in data.
         */
        public Item refferalItem;
        public TextView listbodytextview;
        public RelativeLayout relativelayoutbtntoggle;
        public ListHeaderViewHolder(View v){
            super(v);
            this.header_title = v.findViewById(R.id.header_title);
            this.btn_expand_toggle = v.findViewById(R.id.btn_expand_toggle);
            this.listbodytextview = v.findViewById(R.id.listbodytextview);
            this.relativelayoutbtntoggle = v.findViewById(R.id.relativelayouttoggle);

        }
    }

    private static class ChildViewHolder extends RecyclerView.ViewHolder{
        public TextView listbodytextview;
        public ChildViewHolder(View v){
            super(v);
            listbodytextview = v.findViewById(R.id.listbodytextview);
        }
    }

    private static class PriViewHolder extends RecyclerView.ViewHolder{
        public PriViewHolder(View itemView) {
            super(itemView);


        }
    }


}
