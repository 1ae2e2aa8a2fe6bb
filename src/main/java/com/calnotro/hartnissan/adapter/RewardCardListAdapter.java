/*
 * Shows saved reward cards in a RecyclerView, each row with the owner's name, vehicle make, model
 * and year, and a Code 128 barcode drawn from the card's barcode number. onCreateViewHolder
 * inflates one card layout, RewardHolder caches its views, and onBindViewHolder fills them and
 * hands taps back to the RewardListener. The barcode path runs generatebarcode, then
 * encodeAsBitmap, which asks guessAppropriateEncoding for a charset hint before ZXing encodes the
 * text and the bit matrix is painted into a bitmap.
 */
package com.calnotro.hartnissan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBRewards;
import com.calnotro.hartnissan.listener.RewardListener;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class RewardCardListAdapter extends RecyclerView.Adapter<RewardCardListAdapter.RewardHolder> {
    String TAG = "RecyclerviewAdapter";
    private List<DBRewards> dbRewards;
    private Context context;
    private RewardListener rewardListener;
    String databasename;
    private String lat;
    private String lon;
    private String locationName;
    private String DB_name;

    /**
     * Keeps the caller's list by reference, so changes to it show only after the caller notifies
     * the adapter.
     */
    public RewardCardListAdapter(Context context, List<DBRewards> list, RewardListener rewardListener) {
        dbRewards = list;
        this.context = context;
        this.rewardListener = rewardListener;
    }


    @NonNull
    @Override
    public RewardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cardmodellist, parent, false);

        return new RewardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RewardHolder holder, final int position) {
        final DBRewards model = dbRewards.get(position);
        holder.firstname.setText(model.getFirstname());
        holder.lastname.setText(model.getLastname());
        holder.barcodenumber.setText(model.getBarcodenumber());
        holder.make.setText(model.getMake());
        holder.model.setText(model.getModel());
        holder.year.setText(model.getYear());
        // The listeners read getAdapterPosition at tap time, not the bound position, so a row
        // shifted by later inserts or removals reports its current index; during removal it can be
        // RecyclerView.NO_POSITION.
        holder.cardlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardListener.handleRewardsListOnClick(holder.getAdapterPosition());
            }
        });
        // The barcode is re-encoded on every bind, including each time a row scrolls back into
        // view.
        generatebarcode(model.getBarcodenumber(), holder);
        holder.deleteimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardListener.handleRewardsDeleteOnClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * An empty number skips encoding and leaves the ImageView as it is; a WriterException is only
     * logged and no image is set.
     */
    private void generatebarcode(String barcodenumber, RewardHolder holder) {
        if (!barcodenumber.isEmpty()) {
            try {
                Bitmap bitmap = encodeAsBitmap(barcodenumber, BarcodeFormat.CODE_128, 850, 150);
                holder.img.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for null contents or when ZXing rejects the input with
     * IllegalArgumentException; generatebarcode passes that null to setImageBitmap, which clears
     * the image.
     */
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws
            WriterException {
        if (contents == null) {
            return null;
        }
        // Hints stay null unless some character lies above 0xFF, in which case the writer is told
        // to use UTF-8.
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contents, format, img_width, img_height, hints);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // The bitmap is sized from the matrix the writer returns rather than from img_width and
        // img_height.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        int white = Color.WHITE;
        int black = Color.BLACK;
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row: with width 850, module (x=3, y=2) lands at index
            // 2*850+3 = 1703, matching the stride passed to setPixels.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? black : white;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Characters up to 0xFF fit in ISO-8859-1, so "A12345" returns null, while the first character
     * above that, such as U+4E2D, returns "UTF-8".
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return dbRewards.size();
    }

    /**
     * Looks each view up once per inflated row so rebinding reuses the references.
     */
    class RewardHolder extends RecyclerView.ViewHolder {
        TextView firstname;
        TextView lastname;
        ImageView img;
        TextView barcodenumber;
        TextView make;
        TextView model;
        TextView year;
        ConstraintLayout cardlayout;
        ImageView deleteimg;

        public RewardHolder(@NonNull View itemView) {
            super(itemView);
            firstname = itemView.findViewById(R.id.first_name_b);
            lastname = itemView.findViewById(R.id.last_name_b);
            img = itemView.findViewById(R.id.barcode_img_b);
            barcodenumber = itemView.findViewById(R.id.barcodenum_txt_b);
            make = itemView.findViewById(R.id.make_txt_b);
            model = itemView.findViewById(R.id.model_txt_b);
            year = itemView.findViewById(R.id.year_txt_b);
            cardlayout = itemView.findViewById(R.id.carddetail_layout);
            deleteimg = itemView.findViewById(R.id.delete_rewards);
        }
    }
}
