/*
 * Binds a list of Key records, mixed with KeyTitle section headers, to RecyclerView rows through
 * the DefaultAdapter base class. The adapter's key type picks one layout and one holder class for
 * all key rows: ICHolder for types 2 and 7, IDHolder for type 5 and KeyHolder for any other type,
 * while KeyTitle items always get TitleHolder. Click listeners set on the adapter are handed to
 * each holder when getHolder creates it, and each holder's setData wires its clickable views to
 * report the bound position back through them. For KeyHolder rows, onBindViewHolder first picks a
 * flat or rounded background from the neighbouring items, then leaves content binding to the base
 * class.
 */
package com.belronex.lock.widgets.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import app.common.DateUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.database.Key;
import com.belronex.lock.model.entity.KeyTitle;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class KeyAdapter extends DefaultAdapter<Key> {
    /**
     * Fixed for the adapter's lifetime, and every non-title row uses the layout and holder it
     * selects, so one adapter never mixes IC, ID and other key rows.
     */
    private final int mKeyType;
    /**
     * Same list reference passed to the base class, so position lookups here see exactly the items
     * the base adapter binds.
     */
    private final List<Key> mKeys;
    /**
     * Passed to each KeyHolder, where it changes the label shown on not-yet-effective keys whose
     * type is not 0.
     */
    private final boolean mHasNB;
    /**
     * Passed to each KeyHolder; a nonzero value makes the cloud icon visible on effective type 0
     * keys.
     */
    private final int mCloudType;

    /**
     * View type constants; any item that is not a KeyTitle counts as TYPE_KEY.
     */
    private static final int TYPE_KEY = 0;
    private static final int TYPE_TITLE = 1;

    public KeyAdapter(List<Key> data, int keyType, boolean hasNB, int cloudType) {
        super(data);
        mKeys = data;
        mKeyType = keyType;
        mHasNB = hasNB;
        mCloudType = cloudType;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Must branch on the key type exactly as getHolder does, because each holder looks up its
        // view ids in the layout returned here and a mismatch would leave those lookups empty.
        switch (viewType) {
            case TYPE_KEY:
                if (mKeyType == 2 || mKeyType == 7) {
                    return R.layout.item_ic;
                } else if (mKeyType == 5) {
                    return R.layout.item_id;
                } else {
                    return R.layout.item_key;
                }
            default:
                return R.layout.item_key_title;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Section headers are recognised by their runtime class alone, so KeyTitle objects can sit
        // in the same List<Key> as real keys.
        if (mKeys.get(position) instanceof KeyTitle) {
            return TYPE_TITLE;
        }
        return TYPE_KEY;
    }


    @Override
    public BaseHolder<Key> getHolder(View view, int viewType) {
        // The adapter's listener fields are read at this moment and copied into the new holder, so
        // a listener must be set on the adapter before the RecyclerView creates its holders to
        // reach them.
        if (viewType == TYPE_KEY) {
            if (mKeyType == 2 || mKeyType == 7) {
                // ICHolder and IDHolder take only delete and name listeners; effective and cloud
                // listeners are used by KeyHolder alone.
                ICHolder icHolder = new ICHolder(view);
                icHolder.setOnDeleteClickListener(mOnDeleteClickListener);
                icHolder.setOnNameClickListener(mOnNameClickListener);
                return icHolder;
            } else if (mKeyType == 5) {
                IDHolder idHolder = new IDHolder(view);
                idHolder.setOnDeleteClickListener(mOnDeleteClickListener);
                idHolder.setOnNameClickListener(mOnNameClickListener);
                return idHolder;
            } else {
                KeyHolder keyHolder = new KeyHolder(view, mHasNB, mCloudType);
                keyHolder.setOnNameClickListener(mOnNameClickListener);
                keyHolder.setOnDeleteClickListener(mOnDeleteClickListener);
                keyHolder.setOnEffectiveClickListener(mOnEffectiveClickListener);
                keyHolder.setOnCloudClickListener(mOnCloudClickListener);
                return keyHolder;
            }
        } else {
            // Title rows get the adapter key type so the header text and top padding match the
            // kind of keys listed.
            return new TitleHolder(view, mKeyType);
        }
    }

    /**
     * Stored here until getHolder passes them on; null until the matching setter is called.
     */
    private KeyAdapter.OnNameClickListener mOnNameClickListener;
    private KeyAdapter.OnDeleteClickListener mOnDeleteClickListener;
    private KeyAdapter.OnEffectiveClickListener mOnEffectiveClickListener;
    private OnCloudClickListener mOnCloudClickListener;

    /**
     * These setters change only the adapter fields, so holders that already exist keep the
     * listener they were created with.
     */
    public void setOnCloudClickListener(OnCloudClickListener onCloudClickListener) {
        mOnCloudClickListener = onCloudClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onClickListener) {
        mOnDeleteClickListener = onClickListener;
    }

    public void setOnEffectiveClickListener(OnEffectiveClickListener onEffectiveClickListener) {
        mOnEffectiveClickListener = onEffectiveClickListener;
    }

    public void setOnNameClickListener(KeyAdapter.OnNameClickListener onNameClickListener) {
        mOnNameClickListener = onNameClickListener;
    }

    /**
     * BG_TOP and BG_BOTTOM add up: a row that is both first and last in its section ends with 3,
     * which the final else branch handles.
     */
    private static final int BG_NONE = 0;
    private static final int BG_TOP = 1;
    private static final int BG_BOTTOM = 2;

    /**
     * Picks a background from the row's place in its section. For the list [Title, A, Title, B,
     * C]: A at 1 has a title after it (2) and before it (+1), giving 3 and the all-round drawable;
     * B at 3 gets 0 + 1, the top drawable; C at 4 is last (2) with a key before it, the bottom
     * drawable.
     */
    private void setBackground(View view, int position) {
        // The last item counts as a section bottom; the || short-circuits so position + 1 is never
        // read for that last item.
        int bg = position == mKeys.size() - 1 || mKeys.get(position + 1) instanceof KeyTitle ? BG_BOTTOM : BG_NONE;
        // Reads the item before position, so this expects position to be at least 1, such as a key
        // that follows its section's title.
        bg += mKeys.get(position - 1) instanceof KeyTitle ? 1 : 0;
        Key key = mKeys.get(position);
        // Status -1 rows use a light grey colour or the deleting drawables, other statuses use
        // white or the normal drawables.
        if (bg == BG_NONE) {
            view.setBackgroundColor(key.getStatus() == -1 ? 0xfff9f9f9 : Color.WHITE);
        } else if (bg == BG_TOP) {
            view.setBackgroundResource(key.getStatus() == -1 ? R.drawable.bg_key_item_deleting_top : R.drawable.bg_key_item_top);
        } else if (bg == BG_BOTTOM) {
            view.setBackgroundResource(key.getStatus() == -1 ? R.drawable.bg_key_item_deleting_bottom : R.drawable.bg_key_item_bottom);
        } else {
            view.setBackgroundResource(key.getStatus() == -1 ? R.drawable.bg_key_item_deleting_all : R.drawable.bg_key_item_all);
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder<Key> holder, int position) {
        // The key type check repeats the getHolder condition, so background handling applies only
        // to rows that use the plain key layout.
        if (holder instanceof KeyHolder) {
            if (mKeyType != 2 && mKeyType != 7 && mKeyType != 5)
                setBackground(holder.itemView, position);
        }
        // Row content binding is left to the base class after the background is in place.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Each callback receives the position captured when the row was last bound, not the key
     * itself.
     */
    public interface OnNameClickListener {
        void onNameClick(int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    public interface OnEffectiveClickListener {
        void onEffectiveClick(int position);
    }

    public interface OnCloudClickListener {
        void onCloudClick(int position);
    }

    /**
     * Shows one key with a collapsible sub-panel; its look depends on status (1, 0 or anything
     * else) and type (0, 1 or 6), and its clickable areas forward to the listeners set in
     * getHolder.
     */
    public static class KeyHolder extends BaseHolder<Key> {
        private OnDeleteClickListener mOnDeleteClickListener;
        private OnNameClickListener mOnNameClickListener;
        private OnEffectiveClickListener mOnEffectiveClickListener;
        private OnCloudClickListener mOnCloudClickListener;

        private FrameLayout mFlSubName;
        private FrameLayout mFlDelete;
        private FrameLayout mFlEffective;

        private ImageView mIvIcon;
        private ImageView mIvStatus;
        private ImageView mIvCloud;

        private TextView mTvName;
        private TextView mTvStatus;
        private TextView mTvEffectiveTime;
        private TextView mTvCreateTime;
        private TextView mTvSubName;
        private TextView mTvValidatedNameTitle;
        private TextView mTvValidatedDeleteTitle;
        private TextView mTvHowToEffective;
        private TextView mTvCreater;

        private LinearLayout mLlValidateSub;
        private boolean mHasNB;

        /**
         * Zero keeps the cloud icon hidden for every row; any other value shows it on effective
         * type 0 keys.
         */
        private int mCloudType;

        public KeyHolder(View view, boolean hasNB, int cloudType) {
            super(view);
            mTvName = view.findViewById(R.id.tv_name);
            mIvIcon = view.findViewById(R.id.iv_icon);
            mTvStatus = view.findViewById(R.id.tv_scale);
            mTvEffectiveTime = view.findViewById(R.id.tv_effective_time);
            mLlValidateSub = view.findViewById(R.id.ll_sub_validated);
            mTvSubName = view.findViewById(R.id.tv_validated_sub_name);
            mTvCreateTime = view.findViewById(R.id.tv_create_time);
            mFlDelete = view.findViewById(R.id.fl_delete);
            mFlSubName = view.findViewById(R.id.fl_sub_name);
            mTvValidatedNameTitle = view.findViewById(R.id.tv_validated_name_title);
            mTvValidatedDeleteTitle = view.findViewById(R.id.tv_validated_delete_title);
            mFlEffective = view.findViewById(R.id.fl_effective);
            mIvStatus = view.findViewById(R.id.iv_status);
            mTvHowToEffective = view.findViewById(R.id.tv_how_to_effective);
            mTvCreater = view.findViewById(R.id.tv_creater);
            mIvCloud = view.findViewById(R.id.iv_cloud_key);
            mHasNB = hasNB;
            mCloudType = cloudType;
        }

        public void setOnCloudClickListener(OnCloudClickListener onCloudClickListener) {
            mOnCloudClickListener = onCloudClickListener;
        }

        public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
            mOnDeleteClickListener = onDeleteClickListener;
        }

        public void setOnEffectiveClickListener(OnEffectiveClickListener onEffectiveClickListener) {
            mOnEffectiveClickListener = onEffectiveClickListener;
        }

        public void setOnNameClickListener(OnNameClickListener onNameClickListener) {
            mOnNameClickListener = onNameClickListener;
        }

        @Override
        public void setData(Key data, int position) {
            // Hidden first on every bind so a recycled row only shows the cloud icon when the
            // status 1, type 0 branch below turns it on again.
            mIvCloud.setVisibility(View.GONE);
            // Status -1 rows keep the sub-panel hidden whatever isOpen says and show the expand
            // label in grey; other rows toggle between the orange collapse label and the white
            // expand label from isOpen.
            if (data.getStatus() != -1) {
                if (data.isOpen()) {
                    mLlValidateSub.setVisibility(View.VISIBLE);
                    mTvStatus.setText("收起");
                    mTvStatus.setBackgroundResource(R.drawable.bg_key_item_open);
                    mTvStatus.setTextColor(Color.parseColor("#F79554"));
                    mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_small_orange, 0);
                } else {
                    mLlValidateSub.setVisibility(View.GONE);
                    mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_drop_gray_19, 0);
                    mTvStatus.setBackgroundResource(R.drawable.bg_key_item_close);
                    mTvStatus.setTextColor(Color.WHITE);
                    mTvStatus.setText("展开");
                }
            } else {
                mLlValidateSub.setVisibility(View.GONE);
                mTvStatus.setText("展开");
                mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_drop_small_gray, 0);
                mTvStatus.setTextColor(Color.parseColor("#9E9E9E"));
            }

            // Listeners are replaced on every bind so a recycled holder reports the position of
            // its current item rather than an earlier one.
            mFlSubName.setOnClickListener((View v) -> {
                if (mOnNameClickListener != null) {
                    mOnNameClickListener.onNameClick(position);
                }
            });

            mFlDelete.setOnClickListener((View v) -> {
                if (mOnDeleteClickListener != null) {
                    mOnDeleteClickListener.onDeleteClick(position);
                }
            });

            mFlEffective.setOnClickListener((View v) -> {
                if (mOnEffectiveClickListener != null) {
                    mOnEffectiveClickListener.onEffectiveClick(position);
                }
            });

            mIvCloud.setOnClickListener((v) -> mOnCloudClickListener.onCloudClick(position));

            mTvName.setText(data.getName());
            mTvCreater.setText(data.getCreater());
            mTvSubName.setText(data.getName());
            // Drops the last three characters of the entry time; for a value in the yyyy-MM-dd
            // HH:mm:ss pattern used below, that removes the seconds to match the HH:mm display of
            // end times.
            mTvCreateTime.setText(data.getEntryTime().substring(0, data.getEntryTime().length() - 3));
            // Types other than 6, 0 and 1 set no labels here.
            switch (data.getType()) {
                case 6:
                    mTvValidatedNameTitle.setText("人脸名称");
                    mTvValidatedDeleteTitle.setText("删除人脸");
                    break;
                case 0:
                    mTvValidatedNameTitle.setText("指纹名称");
                    mTvValidatedDeleteTitle.setText("删除指纹");
                    break;
                case 1:
                    mTvValidatedNameTitle.setText("密码名称");
                    mTvValidatedDeleteTitle.setText("删除密码");
                    break;
            }
            // Status 1 and 0 have their own branches; any other value, including -1, falls to
            // default.
            switch (data.getStatus()) {
                case 1:
                    //未失效
                    mTvEffectiveTime.setText(TextUtils.isEmpty(data.getEnd_at()) ? "有效时间：长期有效" : "有效时间：" + DateUtils.convertFormat(data.getEnd_at(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                    // Effective keys hide the activation area and show the name area, the reverse
                    // of status 0 below.
                    mFlEffective.setVisibility(View.GONE);
                    mFlSubName.setVisibility(View.VISIBLE);
                    mTvName.setTextColor(Color.BLACK);
                    mIvStatus.setVisibility(View.GONE);
                    mIvIcon.setBackgroundResource(R.drawable.bg_key_icon);
                    switch (data.getType()) {
                        case 0:
                            mIvIcon.setImageResource(R.drawable.ic_fingerprint_key);
                            // The cloud icon appears only for fingerprint-type keys here, and its
                            // image reflects whether the key is already stored in the cloud.
                            mIvCloud.setVisibility(mCloudType != 0 ? View.VISIBLE : View.GONE);
                            if (data.isIs_cloud()) {
                                mIvCloud.setImageResource(R.drawable.ic_cloud_key);
                            } else {
                                mIvCloud.setImageResource(R.drawable.ic_uplaod_cloud_key);
                            }
                            break;
                        case 1:
                            mIvIcon.setImageResource(R.drawable.ic_pwd_key);
                            break;
                        case 6:
                            mIvIcon.setImageResource(R.drawable.ic_key_face);
                            break;
                    }
                    break;
                case 0:
                    //未生效
                    mTvEffectiveTime.setText("有效时间：未生效");
                    // With mHasNB true, only type 0 keys keep the tap-to-activate label; other
                    // types show a how-to label instead.
                    if (mHasNB) {
                        mTvHowToEffective.setText(data.getType() != 0 ? "如何生效" : "点击生效");
                    } else {
                        mTvHowToEffective.setText("点击生效");
                    }
                    mFlEffective.setVisibility(View.VISIBLE);
                    mFlSubName.setVisibility(View.GONE);
                    mTvName.setTextColor(Color.parseColor("#000000"));
                    mIvStatus.setVisibility(View.GONE);
                    mIvIcon.setBackgroundResource(R.drawable.bg_invalidated_key_icon);
                    switch (data.getType()) {
                        case 0:
                            mIvIcon.setImageResource(R.drawable.ic_fingerprint_key_invalidate);
                            break;
                        case 1:
                            mIvIcon.setImageResource(R.drawable.ic_pwd_key_invalidate);
                            break;
                        case 6:
                            mIvIcon.setImageResource(R.drawable.ic_key_face_invalidate);
                            break;
                    }
                    break;
                // Greys out the name, shows the status image and uses the invalidated icon
                // backgrounds, while leaving the activation and name area visibility as they were.
                default:
                    mTvEffectiveTime.setText(TextUtils.isEmpty(data.getEnd_at()) ? "有效时间：长期有效" : "有效时间：" + DateUtils.convertFormat(data.getEnd_at(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                    mTvName.setTextColor(Color.parseColor("#9E9E9E"));
                    mIvStatus.setVisibility(View.VISIBLE);
                    mIvIcon.setBackgroundResource(R.drawable.bg_invalidated_key_icon);
                    mTvStatus.setBackgroundResource(R.drawable.bg_key_deleting);
                    switch (data.getType()) {
                        case 0:
                            mIvIcon.setImageResource(R.drawable.ic_fingerprint_key_invalidate);
                            break;
                        case 1:
                            mIvIcon.setImageResource(R.drawable.ic_pwd_key_invalidate);
                            break;
                        case 6:
                            mIvIcon.setImageResource(R.drawable.ic_key_face_invalidate);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Shows a card-style key for key types 2 and 7, with a title bar, an expand toggle and a
     * sub-panel whose name and delete areas call the listeners.
     */
    public static class ICHolder extends BaseHolder<Key> {
        private FrameLayout mFlDelete;
        private LinearLayout mLlSub;
        private TextView mTvScale;
        private FrameLayout mFlName;
        private OnDeleteClickListener mOnDeleteClickListener;
        private OnNameClickListener mOnNameClickListener;
        private FrameLayout mFlTop;
        private TextView mTvTitle;
        private TextView mTvEffectiveTime;
        private TextView mTvActiveTime;
        private TextView mTvCreater;
        private TextView mTvSubName;


        public ICHolder(View view) {
            super(view);
            mFlTop = view.findViewById(R.id.fl_top);
            mTvTitle = view.findViewById(R.id.tv_card_title);
            mTvScale = view.findViewById(R.id.tv_scale);
            mLlSub = view.findViewById(R.id.ll_sub_validated);
            mFlDelete = view.findViewById(R.id.fl_delete);
            mTvActiveTime = view.findViewById(R.id.tv_active_time);
            mTvCreater = view.findViewById(R.id.tv_creater);
            mFlName = view.findViewById(R.id.fl_sub_name);
            mTvSubName = view.findViewById(R.id.tv_sub_name);
            mTvEffectiveTime = view.findViewById(R.id.tv_effective_time);
        }

        public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
            mOnDeleteClickListener = onDeleteClickListener;
        }

        public void setOnNameClickListener(OnNameClickListener onNameClickListener) {
            mOnNameClickListener = onNameClickListener;
        }

        @Override
        public void setData(Key data, int position) {
            // Entry time is shown as stored, unlike KeyHolder which trims its last three
            // characters.
            mTvActiveTime.setText(data.getEntryTime());
            mTvTitle.setText(data.getName());
            mTvSubName.setText(data.getName());
            // Status -1 cards hide the toggle and sub-panel and grey the title; other cards show
            // the toggle and open or close the sub-panel from isOpen.
            if (data.getStatus() != -1) {
                mTvScale.setVisibility(View.VISIBLE);
                mTvTitle.setTextColor(Color.WHITE);
                mFlTop.setBackgroundResource(R.drawable.bg_ic_normal);
                if (data.isOpen()) {
                    mLlSub.setVisibility(View.VISIBLE);
                    mTvScale.setText("收起");
                    mTvScale.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_white_19, 0);
                } else {
                    mLlSub.setVisibility(View.GONE);
                    mTvScale.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_drop_gray_19, 0);
                    mTvScale.setText("展开");
                }
            } else {
                mLlSub.setVisibility(View.GONE);
                mTvTitle.setTextColor(0xffadacac);
                mTvScale.setVisibility(View.GONE);
                mFlTop.setBackgroundResource(R.drawable.bg_ic_deleting);
            }

            // Computed for every status, so the sub-panel text is ready if the card is expanded
            // later.
            mTvEffectiveTime.setText(TextUtils.isEmpty(data.getEnd_at()) ? "有效时间：长期有效" : "有效时间：" + DateUtils.convertFormat(data.getEnd_at(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            // Click handlers are bound whatever the status, since the sub-panel is only hidden for
            // status -1.
            mFlDelete.setOnClickListener((View v) -> {
                if (mOnDeleteClickListener != null) {
                    mOnDeleteClickListener.onDeleteClick(position);
                }
            });
            mFlName.setOnClickListener((View v) -> {
                if (mOnNameClickListener != null) {
                    mOnNameClickListener.onNameClick(position);
                }
            });

            mTvCreater.setText(data.getCreater());
        }
    }

    /**
     * Shows an ID card for key type 5: a title bar with an arrow image and a sub-panel of name,
     * creator, times and delete action.
     */
    public static class IDHolder extends BaseHolder<Key> {
        private FrameLayout mFlTop;
        private TextView mTvTitle;
        private TextView mTvDelete;
        private LinearLayout mLlSub;
        private ImageView mIvScale;
        private TextView mTvName;
        private TextView mTvCreater;
        private TextView mTvActiveTime;
        private TextView mTvEffectTime;
        private OnDeleteClickListener mOnDeleteClickListener;
        private OnNameClickListener mOnNameClickListener;
        private FrameLayout mFlName;

        public IDHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_card_title);
            mIvScale = view.findViewById(R.id.iv_scale);
            mFlTop = view.findViewById(R.id.fl_top);
            mLlSub = view.findViewById(R.id.ll_sub_validated);
            mTvDelete = view.findViewById(R.id.tv_delete);
            mFlName = view.findViewById(R.id.fl_sub_name);
            mTvName = view.findViewById(R.id.tv_sub_name);
            mTvCreater = view.findViewById(R.id.tv_creater);
            mTvActiveTime = view.findViewById(R.id.tv_active_time);
            mTvEffectTime = view.findViewById(R.id.tv_effect_time);
        }

        public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
            mOnDeleteClickListener = onDeleteClickListener;
        }

        public void setOnNameClickListener(OnNameClickListener onNameClickListener) {
            mOnNameClickListener = onNameClickListener;
        }

        @Override
        public void setData(Key data, int position) {
            // The card title puts a fixed prefix before the key name.
            mTvTitle.setText(String.format("身份证名称：%s", data.getName()));
            // Only non-deleting cards bind the click handlers and detail fields; a status -1 card
            // shows just its greyed title bar.
            if (data.getStatus() != -1) {
                mIvScale.setVisibility(View.VISIBLE);
                mTvTitle.setTextColor(Color.WHITE);
                mFlTop.setBackgroundResource(R.drawable.bg_id_normal);
                if (data.isOpen()) {
                    mLlSub.setVisibility(View.VISIBLE);
                    mIvScale.setImageResource(R.drawable.ic_arrow_up_easy_photos);
                } else {
                    mLlSub.setVisibility(View.GONE);
                    mIvScale.setImageResource(R.drawable.ic_arrow_down_easy_photos);
                }

                mTvDelete.setOnClickListener((View v) -> {
                    if (mOnDeleteClickListener != null) {
                        mOnDeleteClickListener.onDeleteClick(position);
                    }
                });

                mFlName.setOnClickListener((View v) -> {
                    if (mOnNameClickListener != null) {
                        mOnNameClickListener.onNameClick(position);
                    }
                });

                mTvName.setText(data.getName());
                mTvCreater.setText(data.getCreater());
                mTvActiveTime.setText(data.getEntryTime());
                // An empty or null end time shows a long-term label; otherwise the time is
                // reformatted to minute precision.
                String endAt = data.getEnd_at();
                if (TextUtils.isEmpty(endAt)) {
                    mTvEffectTime.setText("长期有效");
                } else {
                    mTvEffectTime.setText(DateUtils.convertFormat(endAt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                }
            } else {
                mLlSub.setVisibility(View.GONE);
                mTvTitle.setTextColor(0xffadacac);
                mIvScale.setVisibility(View.GONE);
                mFlTop.setBackgroundResource(R.drawable.bg_ic_deleting);
            }
        }
    }

    /**
     * Section header row: the text comes from the adapter key type and the title type, the leading
     * drawable from the title type alone.
     */
    public static class TitleHolder extends BaseHolder<Key> {
        private TextView mTvTitle;
        private int mKeyType;

        public TitleHolder(View view, int keyType) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
            mKeyType = keyType;
            // Padding is applied once at construction, since a holder keeps one key type for its
            // whole life.
            if (mKeyType == 2 || mKeyType == 7) {
                view.setPadding(0, SizeUtils.dp2px(15f), 0, 0);
            }
        }

        @Override
        public void setData(Key data, int position) {
            // The cast holds because TitleHolder is only created for TYPE_TITLE rows, which
            // getItemViewType returns only for KeyTitle items.
            KeyTitle keyTitle = (KeyTitle) data;
            // Types 0 and 1 use title type 0 for the normal heading and any other title type for
            // the alarm heading; key types not listed here leave the text unchanged.
            switch (mKeyType) {
                case 0:
                    if (keyTitle.getTitleType() == 0) {
                        mTvTitle.setText("我的指纹");
                    } else {
                        mTvTitle.setText("报警指纹");
                    }
                    break;
                case 2:
                case 7:
                    mTvTitle.setText("我的IC卡");
                    break;
                case 1:
                    if (keyTitle.getTitleType() == 0) {
                        mTvTitle.setText("我的密码");
                    } else {
                        mTvTitle.setText("报警密码");
                    }
                    break;
                case 5:
                    mTvTitle.setText("我的身份证");
                    break;
                case 6:
                    mTvTitle.setText("我的人脸");
                    break;
            }

            // Title type 0 gets the normal drawable and any other value the alarm drawable,
            // matching the heading choice for types 0 and 1.
            if (keyTitle.getTitleType() == 0) {
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_start_normal_key, 0, 0, 0);
            } else {
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_start_alarm_key, 0, 0, 0);
            }
        }
    }
}
