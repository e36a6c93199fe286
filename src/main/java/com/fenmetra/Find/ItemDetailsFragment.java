/*
 * Shows one menu item passed in the arguments under "item": its title, its description, a
 * nutrition image and a toppings button. onCreateView reads the item before inflating the layout.
 * onActivityCreated then runs initView, which binds the views and loads the image through the
 * activity's image loader. initView also attaches the back and toppings listeners and hides the
 * toppings button when no application-wide topping list is loaded.
 */
package com.fenmetra.Find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.adapter.ToppingListArrayAdapter;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseListFragment;
import com.fenmetra.dialogs.ToppingDialog;
import com.fenmetra.dto.Item;

public class ItemDetailsFragment extends BaseListFragment {
    private ImageView iv_itemImage, iv_NutritionImage;
    private TextView tv_itemName, tv_price;
    private Item item;
    private Button btnBack;
    private FrameLayout flBarCode;
    private Button btn_topping;
    private ToppingListArrayAdapter mAdapter;

    private ProgressBar progressBar;

    public ItemDetailsFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        // Read here so it is set before initView runs from onActivityCreated. The bundle must hold
        // an Item under "item", as MenuItemFragment supplies.
        item = (Item) getArguments().getSerializable("item");
        rootView = inflater.inflate(R.layout.item_details_fragment_layout,
                container, false);
        return rootView;
    }

    private void initView() {
        iv_itemImage = (ImageView) rootView.findViewById(R.id.iv_itemImage);
        tv_itemName = (TextView) rootView.findViewById(R.id.tv_itemName);
        tv_price = (TextView) rootView.findViewById(R.id.tv_itemPrice);
        iv_NutritionImage = (ImageView) rootView
                .findViewById(R.id.iv_NutritionImage);

        flBarCode = (FrameLayout) rootView.findViewById(R.id.flBarCode);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        btn_topping = (Button) rootView.findViewById(R.id.btn_topping);
        System.out.println("--- item.getNutration_details_image() "
                + item.getNutration_details_image());
        // Passes the progress bar to the loader along with the target image view.
        mActivity.imageLoader.DisplayImage(item.getNutration_details_image(),
                iv_NutritionImage, progressBar, mActivity);
        tv_itemName.setText(item.getTitle());
        // The item's description, not a price, is written into the price field.
        tv_price.setText(item.getDescription());
        btnBack = (Button) rootView.findViewById(R.id.btn_back);
        attachListeners();
        // Hides the toppings button when the application-wide topping list is null or empty, so
        // ToppingDialog cannot be opened then.
        if (MyApplication.toppingList == null
                || MyApplication.toppingList.size() == 0) {
            btn_topping.setVisibility(View.GONE);
        }
    }

    private void attachListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back is handed to the activity rather than handled here.
                mActivity.onBackPressed();
            }
        });

        btn_topping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap.
                ToppingDialog dialog = new ToppingDialog(mActivity);
                dialog.show();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

}
