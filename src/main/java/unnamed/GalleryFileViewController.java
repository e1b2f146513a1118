/*
 * Wraps a Gallery widget in a view controller. createView inflates a fresh layout and
 * onViewCreated finds the gallery inside a restored root view; both then set the spacing and
 * attach the two listener objects. Those listeners forward taps and selections to whatever
 * ItemListener setClickListener installed, and release detaches them again. The ActionBarModel is
 * created on the first getModel call and reused after that.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.tencent.widget.Gallery;

public class GalleryFileViewController extends ViewControllerBase {
    /**
     * Null after release, so setAdapter and setSelection must not be called once release has run.
     */
    protected Gallery mGallery = null;
    /**
     * May stay null; both forwarding listeners check for that before calling it.
     */
    protected ItemListener mClickListener = null;
    private ActionBarModel mModel = null;
    public GalleryItemSelectListener mSelectListener = new GalleryItemSelectedListener(this);
    public GalleryItemClickCallback mItemClickListener = new GalleryItemClickListener(this);

    public GalleryFileViewController(Activity activity) {
        super(activity);
    }

    public void setClickListener(ItemListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public void createView() {
        super.createView();
        setupGallery(inflate(2130903698, this.rootView));
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        setupGallery(this.rootView.findViewById(2131430729));
    }

    public void setupGallery(View rootView) {
        this.mGallery = (Gallery) rootView.findViewById(2131430730);
        this.mGallery.setSpacing(this.activity.getResources().getDimensionPixelSize(2131296342));
        this.mGallery.setOnItemClickListener(this.mItemClickListener);
        this.mGallery.setOnItemSelectedListener(this.mSelectListener);
    }

    @Override
    public Object getModel() {
        if (this.mModel == null) {
            this.mModel = new ActionBarModel(this);
        }
        return this.mModel;
    }

    @Override
    public void release() {
        super.release();
        this.mGallery.setOnItemClickListener(null);
        this.mGallery.setOnItemSelectedListener(null);
        this.mGallery = null;
    }

    public void setAdapter(ImageListAdapter adapter) {
        this.mGallery.setAdapter(adapter);
    }

    public void setSelection(int position) {
        this.mGallery.setSelection(position);
    }
}
