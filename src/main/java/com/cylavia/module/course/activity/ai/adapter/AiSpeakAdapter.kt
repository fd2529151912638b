/*
 * Renders a chat-style RecyclerView list of MsgBean items plus one fixed footer view, and turns
 * some message rows into option pickers whose clicks are reported through OnItemClickListener.
 * getItemViewType maps each MsgBean.type to one of four row layouts, and every position past the
 * list maps to the footer. onBindViewHolder fills text rows and wires click handlers on the picker
 * rows (identity/experience, level test, subject), storing the current picks in the adapter's
 * public fields. The host supplies state through the set* methods (confirmed, started, enabled).
 * Those flags only take effect on the next bind, so the caller has to re-bind affected rows after
 * changing them.
 */
package com.cylavia.module.course.activity.ai.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.elvilio.adapter.MsgBean
import com.elvilio.selecttextview.SelectTextEventBus
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils

/**
 * mList holds the message rows, and mFooterViewInfos is the single view shown after them. mContext
 * inflates layouts and resolves colours and drawables. The adapter reads mList but never changes
 * it, so the caller owns additions and must notify the adapter after them.
 */
class AiSpeakAdapter constructor(private val mContext: Context, private val mList: List<MsgBean>, private val mFooterViewInfos: View) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When true, the two level-test options in ViewHolderLink rows ignore clicks. It is set only
     * through setStageType.
     */
    private var mStageType = false
    /**
     * Label of the picked identity option, handed to onSureChoose. It stays empty until an
     * identity option is clicked.
     */
    var aiIdentity=""
    /**
     * Label of the picked experience option, taken from the clicked view's text and handed to
     * onSureChoose.
     */
    var aiExperience=""
    /**
     * Currently picked subject label. It starts empty, which the subject confirm button treats as
     * "nothing picked". It is set by subject clicks or by setChooseSubjectBtnBg.
     */
    var doAiTest=""
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * When true (and mTestChoose is false), binding a subject row paints its confirm button in the
     * enabled white-on-ai_bg_1 style.
     */
    private var mChooseSubjectBtnBg = false
    /**
     * When true (and mSureChoose is false), binding an identity/experience row paints its confirm
     * button in the enabled style.
     */
    private var mChooseExperienceBtnBg = false
    /**
     * Once true, subject option clicks are ignored, the confirm button is bound in the disabled
     * style, and confirm clicks do nothing.
     */
    private var mTestChoose = false
    /**
     * Once true, the identity/experience options and their confirm button stop reacting to clicks.
     */
    private var mSureChoose = false
    /**
     * 0 means no identity picked yet, and 1–3 mark which of the three identity options was
     * clicked. The same encoding applies to aiExperienceType. Both must be non-zero before
     * onChooseExperienceBtnBg fires or onSureChoose is allowed.
     */
    var aiIdentityType = 0
    var aiExperienceType = 0
    /**
     * When true, the start-plan button in text rows is bound grey and its click no longer reaches
     * onStartPlan.
     */
    private var mHasStartPlan = false
    /**
     * Positions inside mList return that bean's type, which must be non-null or the !! throws. Any
     * other position returns 100, the footer type. For example, with 3 beans, position 3 gives
     * 100.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < mList!!.size) {
            mList[position].type!!
        } else {
            100
        }
    }


    /**
     * Chooses a holder and layout per view type. The type values are the 1–4 codes from
     * getItemViewType plus 100 for the footer.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            // The footer holder wraps the same view passed to the constructor, so this adapter can
            // show only one footer row.
            100 -> holder = FootViewHolder(mFooterViewInfos!!)
            VIEW_TYPE_1 -> {
                val view = LayoutInflater.from(mContext!!).inflate(R.layout.item_ai_speak, parent, false)
                holder = ViewHolderText(view)
            }
            VIEW_TYPE_2 -> {
                val view = LayoutInflater.from(mContext!!).inflate(R.layout.item_ai_choose_identity, parent, false)
                holder = ViewHolderImg(view)
            }
            VIEW_TYPE_3 -> {
                val view = LayoutInflater.from(mContext!!).inflate(R.layout.item_ai_test, parent, false)
                holder = ViewHolderLink(view)
            }
            VIEW_TYPE_4 -> {
                val view = LayoutInflater.from(mContext!!).inflate(R.layout.item_ai_choose_subjext, parent, false)
                holder = ViewHolderSubject(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext!!).inflate(R.layout.item_ai_test, parent, false)
                holder = ViewHolderLink(view)
            }
        }
        return holder
    }

    /**
     * Binds content and click handlers for message rows only. Click handlers are re-attached on
     * every bind and capture the current holder, so they always act on the views now shown at that
     * position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This skips the footer (always the last position) and skips everything when mList is
        // empty. For example, with 2 beans itemCount is 3, so positions 0 and 1 are bound and
        // position 2 is left alone.
        if (itemCount > 1 && position < itemCount - 1) {
            //下面这个列表里那个开场白
            val bean = mList!![position]
            // Received beans show the left-aligned AI bubble and hide the user bubble. Sent beans
            // do the reverse.
            if (holder is ViewHolderText) {
                holder.linContentUser.visibility = if (bean.isReceive) View.GONE else View.VISIBLE
                holder.linContent.visibility = if (bean.isReceive) View.VISIBLE else View.GONE
                holder.tvContentUser.visibility = if (bean.isReceive) View.GONE else View.VISIBLE
                holder.textView.visibility = if (bean.isReceive) View.VISIBLE else View.GONE
                if (!bean.isReceive) {
                    holder.lin_rece.visibility = View.GONE
                } else {
                    // The extra blocks lin_rece and lin_ai_first appear only on the very first
                    // row, and only once that received message is marked done. Every other row
                    // hides both, which also clears them on recycled views.
                    if (position == 0 && bean.isReceive && bean.isDone) {
                        holder.lin_rece.visibility = View.VISIBLE
                        holder.lin_ai_first.visibility = View.VISIBLE
                    } else {
                        holder.lin_ai_first.visibility = View.GONE
                        holder.lin_rece.visibility = View.GONE
                    }

                }
                // setGravity requires linContent's parent to give it FrameLayout.LayoutParams;
                // otherwise the cast throws ClassCastException.
                if (bean.isReceive) {
                    setGravity(holder.linContent, Gravity.START)
                } else {
                    setGravity(holder.linContent, Gravity.END)
                }
                holder.textView.text = bean.content
                holder.tvContentUser.text = bean.content
                // The button's look follows mHasStartPlan at bind time. Calling setStartPlan alone
                // does not repaint a row that is already shown.
                if (mHasStartPlan) {
                    holder.tvStartTestSpeak.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                    holder.tvStartTestSpeak.background = mContext.resources.getDrawable(R.drawable.ai_unable_btn_bg)
                } else {
                    holder.tvStartTestSpeak.setTextColor(mContext.resources.getColor(R.color.white))
                    holder.tvStartTestSpeak.background = mContext.resources.getDrawable(R.drawable.ai_bg_1)
                }
                // The click is checked against mHasStartPlan at click time, so after
                // setStartPlan(true) a stale-looking button still does not call onStartPlan.
                holder.tvStartTestSpeak.setOnClickListener {
                    if (mHasStartPlan) {
                        holder.tvStartTestSpeak.isClickable = false
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener!!.onStartPlan()
                        }
                    }
                }
            } else if (holder is ViewHolderImg) {
                // Once the choice is confirmed, the confirm button is drawn disabled and all six
                // option views plus the button are made non-clickable. The mSureChoose checks
                // inside each handler are what keep clicks from changing the picks.
                if (mSureChoose) {
                    //禁止点击
                    holder.tvStartTestSpeak.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                    holder.tvStartTestSpeak.background = mContext.resources.getDrawable(R.drawable.ai_unable_btn_bg)
                    holder.aiExperience1.isClickable = false
                    holder.aiExperience2.isClickable = false
                    holder.aiExperience3.isClickable = false
                    holder.aiIdentity1.isClickable = false
                    holder.aiIdentity2.isClickable = false
                    holder.aiIdentity3.isClickable = false
                    holder.tvStartTestSpeak.isClickable=false
                } else {//为false时 确认选择按钮可以点击
                    // The enabled style is applied only when the host has reported both picks via
                    // setChooseExperienceBtnBg. Otherwise the button keeps whatever style its
                    // layout or an earlier bind gave it.
                    if (mChooseExperienceBtnBg) {//用户身份  备考经历   选择完成的回调  让按钮可以变色
                        holder.tvStartTestSpeak.setTextColor(mContext.resources.getColor(R.color.white))
                        holder.tvStartTestSpeak.background = mContext.resources.getDrawable(R.drawable.ai_bg_1)
                    }
                }
                // The three experience handlers work alike. Each highlights its own option (check
                // drawable, answer colour, bold), resets the other two, records the text and a
                // code 1–3, and notifies the host only if an identity is already picked.
                // Highlighting lives only in the views and is not redrawn from aiExperienceType on
                // rebind.
                holder.aiExperience1.setOnClickListener {
                    if (!mSureChoose) {
                        holder.aiExperience1.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_check)
                        holder.aiExperience1.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                        holder.aiExperience1.typeface = Typeface.DEFAULT_BOLD
                        holder.aiExperience2.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiExperience2.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiExperience2.typeface = Typeface.DEFAULT
                        holder.aiExperience3.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiExperience3.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiExperience3.typeface = Typeface.DEFAULT
                        aiExperience = holder.aiExperience1.text.toString()
                        aiExperienceType = 1
                        // For example, if identity 2 was picked earlier and experience 1 is
                        // clicked now, the host receives (true, 2, 1). If no identity is picked
                        // yet, no callback is sent.
                        if (aiIdentityType != 0) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener!!.onChooseExperienceBtnBg(true, aiIdentityType, aiExperienceType)
                            }
                        }
                    }
                }
                holder.aiExperience2.setOnClickListener {
                    if (!mSureChoose) {
                        holder.aiExperience2.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_check)
                        holder.aiExperience2.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                        holder.aiExperience2.typeface = Typeface.DEFAULT_BOLD
                        holder.aiExperience1.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiExperience1.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiExperience1.typeface = Typeface.DEFAULT
                        holder.aiExperience3.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiExperience3.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiExperience3.typeface = Typeface.DEFAULT
                        aiExperience = holder.aiExperience2.text.toString()
                        aiExperienceType = 2
                        if (aiIdentityType != 0) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener!!.onChooseExperienceBtnBg(true, aiIdentityType, aiExperienceType)
                            }
                        }
                    }
                }
                holder.aiExperience3.setOnClickListener {
                    if (!mSureChoose) {
                        holder.aiExperience3.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_check)
                        holder.aiExperience3.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                        holder.aiExperience3.typeface = Typeface.DEFAULT_BOLD
                        holder.aiExperience1.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiExperience1.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiExperience1.typeface = Typeface.DEFAULT
                        holder.aiExperience2.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiExperience2.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiExperience2.typeface = Typeface.DEFAULT
                        aiExperience = holder.aiExperience3.text.toString()
                        aiExperienceType = 3
                        if (aiIdentityType != 0) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener!!.onChooseExperienceBtnBg(true, aiIdentityType, aiExperienceType)
                            }
                        }
                    }
                }
                // The identity handlers mirror the experience ones with codes 1–3, notifying the
                // host only once aiExperienceType is non-zero.
                holder.aiIdentity1.setOnClickListener {
                    if (!mSureChoose) {
                        holder.aiIdentity1.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_check)
                        holder.aiIdentity1.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                        holder.aiIdentity1.typeface = Typeface.DEFAULT_BOLD
                        holder.aiIdentity2.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiIdentity2.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiIdentity2.typeface = Typeface.DEFAULT
                        holder.aiIdentity3.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiIdentity3.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiIdentity3.typeface = Typeface.DEFAULT
                        aiIdentity = holder.aiIdentity1.text.toString()
                        aiIdentityType = 1
                        if (aiExperienceType != 0) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener!!.onChooseExperienceBtnBg(true, aiIdentityType, aiExperienceType)
                            }
                        }
                    }
                }
                holder.aiIdentity2.setOnClickListener {
                    if (!mSureChoose) {
                        holder.aiIdentity2.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_check)
                        holder.aiIdentity2.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                        holder.aiIdentity2.typeface = Typeface.DEFAULT_BOLD
                        holder.aiIdentity1.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiIdentity1.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiIdentity1.typeface = Typeface.DEFAULT
                        holder.aiIdentity3.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiIdentity3.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiIdentity3.typeface = Typeface.DEFAULT
                        // Identity options 2 and 3 store a fixed label rather than reading the
                        // view's text as option 1 does. So what reaches onSureChoose for them does
                        // not follow the layout's text.
                        aiIdentity = "在职"
                        aiIdentityType = 2
                        if (aiExperienceType != 0) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener!!.onChooseExperienceBtnBg(true, aiIdentityType, aiExperienceType)
                            }
                        }
                    }
                }
                holder.aiIdentity3.setOnClickListener {
                    if (!mSureChoose) {
                        holder.aiIdentity3.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_check)
                        holder.aiIdentity3.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                        holder.aiIdentity3.typeface = Typeface.DEFAULT_BOLD
                        holder.aiIdentity2.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiIdentity2.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiIdentity2.typeface = Typeface.DEFAULT
                        holder.aiIdentity1.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiIdentity1.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiIdentity1.typeface = Typeface.DEFAULT
                        aiIdentity = "全职"
                        aiIdentityType = 3
                        if (aiExperienceType != 0) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener!!.onChooseExperienceBtnBg(true, aiIdentityType, aiExperienceType)
                            }
                        }
                    }
                }

                //最后面选择身份和备考信息页面确认选择完成按钮
                holder.tvStartTestSpeak.setOnClickListener {
                    // Confirming is a three-way check. If already confirmed, nothing is sent. If
                    // either type is still 0, a toast asks the user to pick first. Otherwise
                    // onSureChoose gets both labels and both codes.
                    if (mSureChoose) {
                        //确定之后 禁止点击
                        holder.tvStartTestSpeak.isClickable = false
                    } else {
                        if (aiIdentityType == 0 || aiExperienceType == 0) {
                            ToastUtils.showToast("请先选择备考信息")
                        } else {
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener!!.onSureChoose(aiExperience, aiIdentity, aiExperienceType, aiIdentityType)
                                }
                        }
                    }
                }
            } else if (holder is ViewHolderLink) {
                // The level-test pick is kept in a local that each bind resets to 0, so it is
                // never read back later. The two handlers pass 1 or 2 straight to onStartTestClick
                // on every allowed click, including repeated clicks on the same option.
                var mTestType = 0
                //水平测完点击确认测评需要进行的按钮
                holder.aiTest1.setOnClickListener {
                    if (!mStageType) {
                        holder.aiTest1.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_check)
                        holder.aiTest1.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                        holder.aiTest1.typeface = Typeface.DEFAULT_BOLD
                        holder.aiTest2.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest2.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest2.typeface = Typeface.DEFAULT
                        mTestType = 1
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener!!.onStartTestClick(mTestType)
                        }
                    }
                }
                // Mirrors the first test option: highlights option 2, resets option 1 and reports
                // type 2, unless mStageType blocks it.
                holder.aiTest2.setOnClickListener {
                    if (!mStageType) {
                        holder.aiTest2.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_check)
                        holder.aiTest2.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                        holder.aiTest2.typeface = Typeface.DEFAULT_BOLD
                        holder.aiTest1.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest1.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest1.typeface = Typeface.DEFAULT
                        mTestType = 2
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener!!.onStartTestClick(mTestType)
                        }
                    }
                }
            } else if (holder is ViewHolderSubject) { //  科目
                // The four subject handlers share one pattern. Each highlights its own option,
                // resets the other three, stores a fixed subject label in doAiTest and passes that
                // same label to onChangeSubjectTestBg. All of this is skipped once mTestChoose is
                // true.
                holder.aiTest1.setOnClickListener {
                    if (!mTestChoose) {
                        holder.aiTest1.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_check)
                        holder.aiTest1.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                        holder.aiTest1.typeface = Typeface.DEFAULT_BOLD
                        holder.aiTest2.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest2.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest2.typeface = Typeface.DEFAULT
                        holder.aiTest3.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest3.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest3.typeface = Typeface.DEFAULT
                        holder.aiTest4.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest4.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest4.typeface = Typeface.DEFAULT
                        doAiTest = "言语理解与表达"
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener!!.onChangeSubjectTestBg(true, "言语理解与表达")
                        }
                    }
                }
                holder.aiTest2.setOnClickListener {
                    if (!mTestChoose) {
                        holder.aiTest2.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_check)
                        holder.aiTest2.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                        holder.aiTest2.typeface = Typeface.DEFAULT_BOLD
                        holder.aiTest1.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest1.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest1.typeface = Typeface.DEFAULT
                        holder.aiTest3.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest3.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest3.typeface = Typeface.DEFAULT
                        holder.aiTest4.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest4.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest4.typeface = Typeface.DEFAULT
                        doAiTest = "资料分析"
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener!!.onChangeSubjectTestBg(true, "资料分析")
                        }
                    }
                }
                holder.aiTest3.setOnClickListener {
                    if (!mTestChoose) {
                        holder.aiTest3.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_check)
                        holder.aiTest3.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                        holder.aiTest3.typeface = Typeface.DEFAULT_BOLD
                        holder.aiTest1.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest1.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest1.typeface = Typeface.DEFAULT
                        holder.aiTest2.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest2.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest2.typeface = Typeface.DEFAULT
                        holder.aiTest4.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest4.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest4.typeface = Typeface.DEFAULT
                        doAiTest = "判断推理"
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener!!.onChangeSubjectTestBg(true, "判断推理")
                        }
                    }
                }
                holder.aiTest4.setOnClickListener {
                    if (!mTestChoose) {
                        holder.aiTest4.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_check)
                        holder.aiTest4.setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                        holder.aiTest4.typeface = Typeface.DEFAULT_BOLD
                        holder.aiTest1.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest1.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest1.typeface = Typeface.DEFAULT
                        holder.aiTest3.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest3.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest3.typeface = Typeface.DEFAULT
                        holder.aiTest2.background = mContext.resources.getDrawable(R.drawable.filter_choose_radio_uncheck)
                        holder.aiTest2.setTextColor(mContext.resources.getColor(R.color.TextLite))
                        holder.aiTest2.typeface = Typeface.DEFAULT
                        doAiTest = "数量关系"
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener!!.onChangeSubjectTestBg(true, "数量关系")
                        }
                    }
                }

                // The subject layout's confirm button is looked up by id on each bind because
                // ViewHolderSubject holds no field for it. The disabled style takes precedence
                // over the enabled style from mChooseSubjectBtnBg.
                if (mTestChoose) {
                    //科目选择完成 禁止再次点击
                    holder.itemView.findViewById<SuperTextView>(R.id.tv_start_test_speak).setTextColor(mContext.resources.getColor(R.color.TextColorAnswer))
                    holder.itemView.findViewById<SuperTextView>(R.id.tv_start_test_speak).background = mContext.resources.getDrawable(R.drawable.ai_unable_btn_bg)
                } else {//为false时 确认选择按钮可以点击
                    if (mChooseSubjectBtnBg) {
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_start_test_speak).setTextColor(mContext.resources.getColor(R.color.white))
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_start_test_speak).background = mContext.resources.getDrawable(R.drawable.ai_bg_1)
                    }
                }

                //最后面选择科目页面确认选择完成按钮
                holder.itemView.findViewById<SuperTextView>(R.id.tv_start_test_speak).setOnClickListener {
                    // The toast appears whenever no subject is set, even after confirmation. A
                    // confirmed row with a subject set ignores the click. For example, with
                    // mTestChoose false and doAiTest set to a subject label,
                    // onStartSubjectTestClick receives that label.
                    if (mTestChoose || doAiTest == ""){
                        if(doAiTest == ""){
                            ToastUtils.showToast("请先选择测评学科~")
                        }
                    }
                    else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener!!.onStartSubjectTestClick(doAiTest)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fixed at one row, matching the single footer view, and added to the message count in
     * getItemCount.
     */
    private val footersCount: Int
        private get() = 1

    /**
     * Changes the gravity on the view's existing layout params object in place and does not call
     * requestLayout. The change is picked up by the layout pass that follows binding.
     */
    private fun setGravity(view: View, gravity: Int) {
        val lp = view.layoutParams
        (lp as FrameLayout.LayoutParams).gravity = gravity
    }

    /**
     * The message count plus the footer, so the result is at least 1 even when mList is empty.
     */
    override fun getItemCount(): Int {
        return mList!!.size + footersCount
    }

    /**
     * Text-row holders are taken off the SelectTextEventBus when RecyclerView recycles them. Other
     * holder types need no extra cleanup here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ViewHolderText) {
            SelectTextEventBus.getInstance().unregister(holder)
        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one. Every callback site
     * checks for null, so clicks before this call are silently dropped after their local styling
     * changes.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    /**
     * The boolean parameters of onChangeSubjectTestBg and onChooseExperienceBtnBg are always
     * passed as true by this adapter. The int codes follow the 1–3 (identity/experience) and 1–2
     * (test) encodings used in the click handlers.
     */
    interface OnItemClickListener {
        fun onStartTestClick(mTestType: Int)
        fun onStartSubjectTestClick(doAiTest: String)
        fun onSureChoose(aiExperience: String, aiIdentity: String, aiExperienceType: Int, aiIdentityType: Int)
        fun onChangeSubjectTestBg(b: Boolean, doAiTest: String)
        fun onStartPlan()
        fun onChooseExperienceBtnBg(b: Boolean, maiIdentityType: Int, maiExperienceType: Int)
    }

    /**
     * Stores the flag only. Rows already shown keep their old look until they are bound again,
     * though click handling reads the new value at once.
     */
    fun setStartPlan(mStartPlan: Boolean) {
        mHasStartPlan = mStartPlan
    }

    /**
     * After this is set to true, identity/experience clicks and confirm clicks are ignored
     * immediately, while the disabled look appears on the next bind.
     */
    fun setSureChoose(sureChoose: Boolean) {
        mSureChoose = sureChoose
    }

    /**
     * Freezes or unfreezes subject picking and confirmation. As with the other setters, visuals
     * update only on rebind.
     */
    fun setTestChoose(b: Boolean) {
        mTestChoose = b
    }

    /**
     * Controls whether the level-test options respond. Their click handlers read it at click time.
     */
    fun setStageType(b: Boolean) {
            mStageType = b
    }

    /**
     * Lets the host enable the identity/experience confirm button and overwrite both pick codes.
     * The labels aiIdentity and aiExperience are left untouched, so they may not match codes set
     * here.
     */
    fun setChooseExperienceBtnBg(b: Boolean, maiIdentityType: Int, maiExperienceType: Int) {
        mChooseExperienceBtnBg = b
        aiIdentityType = maiIdentityType
        aiExperienceType = maiExperienceType
    }

    /**
     * Enables the subject confirm style and replaces the current subject label, which the confirm
     * button then sends. Passing an empty label makes confirm show the "pick a subject" toast
     * again.
     */
    fun setChooseSubjectBtnBg(b: Boolean,mdoAiTest: String) {
        mChooseSubjectBtnBg = b
        doAiTest = mdoAiTest
    }

    /**
     * Holds both bubbles of a chat row, the first-row extras and the start-plan button. All views
     * are resolved once from item_ai_speak, and binding only toggles their visibility and text.
     */
    inner class ViewHolderText internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val text_rl_container: RelativeLayout = itemView.findViewById(R.id.rl_container)
        val lin_ai_first: LinearLayout = itemView.findViewById(R.id.lin_ai_first)
        val lin_rece: LinearLayout = itemView.findViewById(R.id.lin_rece)
        val textView: TextView
        val linContent: LinearLayout
        val flBody: FrameLayout
        val linContentUser: LinearLayout
        val tvContentUser: TextView
        val tvStartTestSpeak: SuperTextView


        init {
            textView = itemView.findViewById(R.id.tv_content)
            linContent = itemView.findViewById(R.id.lin_content)
            flBody = itemView.findViewById(R.id.fl_body)
            linContentUser = itemView.findViewById(R.id.lin_content_user)
            tvContentUser = itemView.findViewById(R.id.tv_content_user)
            tvStartTestSpeak = itemView.findViewById(R.id.tv_start_test_speak)
        }
    }

    /**
     * Views of the identity/experience picker: three identity options, three experience options
     * and the confirm button, all taken from item_ai_choose_identity.
     */
    inner class ViewHolderImg internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rl_container: RelativeLayout
        val aiIdentity1: TextView
        val aiIdentity2: TextView
        val aiIdentity3: TextView
        val aiExperience1: TextView
        val aiExperience2: TextView
        val aiExperience3: TextView
        val tvStartTestSpeak: SuperTextView

        init {
            rl_container = itemView.findViewById(R.id.rl_container)
            aiIdentity1 = itemView.findViewById(R.id.ai_identity1)
            aiIdentity2 = itemView.findViewById(R.id.ai_identity2)
            aiIdentity3 = itemView.findViewById(R.id.ai_identity3)
            aiExperience1 = itemView.findViewById(R.id.ai_experience1)
            aiExperience2 = itemView.findViewById(R.id.ai_experience2)
            aiExperience3 = itemView.findViewById(R.id.ai_experience3)
            tvStartTestSpeak = itemView.findViewById(R.id.tv_start_test_speak)
        }
    }

    /**
     * Views of the level-test row, also used for unknown view types. Only the two test options get
     * click handlers; tvStartTestSpeak and rl_container are looked up but not bound.
     */
    inner class ViewHolderLink internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rl_container: RelativeLayout
        val aiTest1: TextView
        val aiTest2: TextView
        val tvStartTestSpeak: SuperTextView

        init {
            rl_container = itemView.findViewById(R.id.rl_container)
            aiTest1 = itemView.findViewById(R.id.ai_test1)
            aiTest2 = itemView.findViewById(R.id.ai_test2)
            tvStartTestSpeak = itemView.findViewById(R.id.tv_start_test_speak)
        }
    }

    /**
     * Views of the four-option subject picker. Its confirm button is found by id during binding
     * instead of being stored here.
     */
    inner class ViewHolderSubject internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val aiTest1: TextView
        val aiTest2: TextView
        val aiTest3: TextView
        val aiTest4: TextView

        init {
            aiTest1 = itemView.findViewById(R.id.ai_test1)
            aiTest2 = itemView.findViewById(R.id.ai_test2)
            aiTest3 = itemView.findViewById(R.id.ai_test3)
            aiTest4 = itemView.findViewById(R.id.ai_test4)
        }
    }

    /**
     * Wraps the caller's footer view unchanged, and onBindViewHolder never binds anything to it.
     */
    inner class FootViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * View type codes matched against MsgBean.type, with 100 kept separately for the footer.
     */
    companion object {
        private const val VIEW_TYPE_1 = 1
        private const val VIEW_TYPE_2 = 2
        private const val VIEW_TYPE_3 = 3
        private const val VIEW_TYPE_4 = 4
    }
}
