/*
 * Resolves Android data binding objects for the layouts of this package: given a layout resource
 * id and an inflated root view, it picks the matching binding class and constructs it. The static
 * table INTERNAL_LAYOUT_ID_LOOKUP turns resource ids into dense local indexes 1 to 49, which drive
 * the switch in getDataBinder, and each branch then checks the root view's tag string before
 * building the binding. getLayoutId goes the other way, from tag string back to resource id,
 * through the InnerLayoutIdLookup table, and convertBrIdToString turns small variable ids into
 * names through InnerBrLookup. collectDependencies returns the androidx base adapters mapper as
 * this mapper's one dependency. The tag strings tested in getDataBinder and the keys of
 * InnerLayoutIdLookup have to match entry for entry, or a tag that getLayoutId resolves would be
 * rejected when the binding is built.
 */
package com.elvator.chat.sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.databinding.ActivityNpreviewLayoutBindingImpl;
import com.elvator.chat.sdk.databinding.ActivityPreviewLayoutBindingImpl;
import com.elvator.chat.sdk.databinding.FragmentPreviewImageBindingImpl;
import com.elvator.chat.sdk.databinding.StarActChatBindingImpl;
import com.elvator.chat.sdk.databinding.StarActFaqDetailsBindingImpl;
import com.elvator.chat.sdk.databinding.StarActFaqListBindingImpl;
import com.elvator.chat.sdk.databinding.StarActFaqSearchBindingImpl;
import com.elvator.chat.sdk.databinding.StarActWebBindingImpl;
import com.elvator.chat.sdk.databinding.StarChatItemReplyBindingImpl;
import com.elvator.chat.sdk.databinding.StarFaqItemSearchBindingImpl;
import com.elvator.chat.sdk.databinding.StarFaqItemSearchCopyBindingImpl;
import com.elvator.chat.sdk.databinding.StarInAiResultBindingImpl;
import com.elvator.chat.sdk.databinding.StarInChatReplyBindingImpl;
import com.elvator.chat.sdk.databinding.StarInFaqSearchBindingImpl;
import com.elvator.chat.sdk.databinding.StarInMsgWebBindingImpl;
import com.elvator.chat.sdk.databinding.StarInServiceBindingImpl;
import com.elvator.chat.sdk.databinding.StarItMsgCommentBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemAiFaqBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemAutoFlowBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemChatBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemCommentGlossaryBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemCusBtnMenuBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemFaqBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemLanguageBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemMsgServiceCommentBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemMsgTab3BindingImpl;
import com.elvator.chat.sdk.databinding.StarItemMsgTabBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemMsgTxtBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemRichBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemRobotSpeechBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutFormBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgAutomateFlowBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgListBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgRobotBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgRobotSpeechBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgServiceLeftBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgServiceRightBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgWebBindingImpl;
import com.elvator.chat.sdk.databinding.StarMsgSpeechLikeBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopCommentBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopMoreOperationBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopMsgLoockBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopMsgLookDetailsBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopOperationBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopSwitchLanguageBindingImpl;
import com.elvator.chat.sdk.databinding.StarPreviewTopbarBindingImpl;
import com.elvator.chat.sdk.databinding.StarSystemMessageLayoutBindingImpl;
import com.elvator.chat.sdk.databinding.StarViewImageloadBindingImpl;
import com.elvator.chat.sdk.databinding.StarViewSelectTextOperateBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static, filled in static initializers and only read
 * afterwards, so any number of instances behave identically and share the same lookups.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1, not 0, because SparseIntArray.get returns 0 for an absent key, so 0
   * has to mean "not a layout of this mapper"; the localizedLayoutId > 0 guards depend on that.
   * Each constant is a case label in getDataBinder, so the values must stay distinct. Adding a
   * layout takes four coordinated edits: a new constant, a put in the static block below, a case
   * in getDataBinder and a key in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYNPREVIEWLAYOUT = 1;

  private static final int LAYOUT_ACTIVITYPREVIEWLAYOUT = 2;

  private static final int LAYOUT_FRAGMENTPREVIEWIMAGE = 3;

  private static final int LAYOUT_STARACTCHAT = 4;

  private static final int LAYOUT_STARACTFAQDETAILS = 5;

  private static final int LAYOUT_STARACTFAQLIST = 6;

  private static final int LAYOUT_STARACTFAQSEARCH = 7;

  private static final int LAYOUT_STARACTWEB = 8;

  private static final int LAYOUT_STARCHATITEMREPLY = 9;

  private static final int LAYOUT_STARFAQITEMSEARCH = 10;

  /**
   * Has its own index, separate from LAYOUT_STARFAQITEMSEARCH at 10, so the two layouts never
   * share a branch or a tag even though their names overlap.
   */
  private static final int LAYOUT_STARFAQITEMSEARCHCOPY = 11;

  private static final int LAYOUT_STARINAIRESULT = 12;

  private static final int LAYOUT_STARINCHATREPLY = 13;

  private static final int LAYOUT_STARINFAQSEARCH = 14;

  private static final int LAYOUT_STARINMSGWEB = 15;

  private static final int LAYOUT_STARINSERVICE = 16;

  private static final int LAYOUT_STARITMSGCOMMENT = 17;

  private static final int LAYOUT_STARITEMAIFAQ = 18;

  private static final int LAYOUT_STARITEMAUTOFLOW = 19;

  private static final int LAYOUT_STARITEMCHAT = 20;

  private static final int LAYOUT_STARITEMCOMMENTGLOSSARY = 21;

  private static final int LAYOUT_STARITEMCUSBTNMENU = 22;

  private static final int LAYOUT_STARITEMFAQ = 23;

  private static final int LAYOUT_STARITEMLANGUAGE = 24;

  private static final int LAYOUT_STARITEMMSGSERVICECOMMENT = 25;

  private static final int LAYOUT_STARITEMMSGTAB = 26;

  /**
   * Kept apart from LAYOUT_STARITEMMSGTAB at 26; the tab and tab3 layouts resolve to different
   * binding classes.
   */
  private static final int LAYOUT_STARITEMMSGTAB3 = 27;

  private static final int LAYOUT_STARITEMMSGTXT = 28;

  private static final int LAYOUT_STARITEMRICH = 29;

  private static final int LAYOUT_STARITEMROBOTSPEECH = 30;

  private static final int LAYOUT_STARLAYOUTFORM = 31;

  private static final int LAYOUT_STARLAYOUTMSGAUTOMATEFLOW = 32;

  private static final int LAYOUT_STARLAYOUTMSGLIST = 33;

  private static final int LAYOUT_STARLAYOUTMSGROBOT = 34;

  private static final int LAYOUT_STARLAYOUTMSGROBOTSPEECH = 35;

  private static final int LAYOUT_STARLAYOUTMSGSERVICELEFT = 36;

  private static final int LAYOUT_STARLAYOUTMSGSERVICERIGHT = 37;

  private static final int LAYOUT_STARLAYOUTMSGWEB = 38;

  private static final int LAYOUT_STARMSGSPEECHLIKE = 39;

  private static final int LAYOUT_STARPOPCOMMENT = 40;

  private static final int LAYOUT_STARPOPMOREOPERATION = 41;

  private static final int LAYOUT_STARPOPMSGLOOCK = 42;

  private static final int LAYOUT_STARPOPMSGLOOKDETAILS = 43;

  private static final int LAYOUT_STARPOPOPERATION = 44;

  private static final int LAYOUT_STARPOPSWITCHLANGUAGE = 45;

  private static final int LAYOUT_STARPREVIEWTOPBAR = 46;

  private static final int LAYOUT_STARSYSTEMMESSAGELAYOUT = 47;

  private static final int LAYOUT_STARVIEWIMAGELOAD = 48;

  /**
   * The highest index, 49, equals the number of constants, the number of puts below and the
   * initial capacity passed to both lookup tables.
   */
  private static final int LAYOUT_STARVIEWSELECTTEXTOPERATE = 49;

  /**
   * Keys are R.layout resource ids and values are the local indexes above. SparseIntArray keeps
   * its keys sorted and looks them up by binary search, so the order of the puts does not matter;
   * the capacity of 49 matches the entry count, so filling it needs no growth.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(49);

  static {
    // Runs once when the class is initialized, before any getDataBinder call can read the table. A
    // layout left out here is not an error: its id looks up as 0 and getDataBinder returns null
    // for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_npreview_layout, LAYOUT_ACTIVITYNPREVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preview_layout, LAYOUT_ACTIVITYPREVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_preview_image, LAYOUT_FRAGMENTPREVIEWIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_chat, LAYOUT_STARACTCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_faq_details, LAYOUT_STARACTFAQDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_faq_list, LAYOUT_STARACTFAQLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_faq_search, LAYOUT_STARACTFAQSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_web, LAYOUT_STARACTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_chat_item_reply, LAYOUT_STARCHATITEMREPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_faq_item_search, LAYOUT_STARFAQITEMSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_faq_item_search_copy, LAYOUT_STARFAQITEMSEARCHCOPY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_ai_result, LAYOUT_STARINAIRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_chat_reply, LAYOUT_STARINCHATREPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_faq_search, LAYOUT_STARINFAQSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_msg_web, LAYOUT_STARINMSGWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_service, LAYOUT_STARINSERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_it_msg_comment, LAYOUT_STARITMSGCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_ai_faq, LAYOUT_STARITEMAIFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_auto_flow, LAYOUT_STARITEMAUTOFLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_chat, LAYOUT_STARITEMCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_comment_glossary, LAYOUT_STARITEMCOMMENTGLOSSARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_cus_btn_menu, LAYOUT_STARITEMCUSBTNMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_faq, LAYOUT_STARITEMFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_language, LAYOUT_STARITEMLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_msg_service_comment, LAYOUT_STARITEMMSGSERVICECOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_msg_tab, LAYOUT_STARITEMMSGTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_msg_tab3, LAYOUT_STARITEMMSGTAB3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_msg_txt, LAYOUT_STARITEMMSGTXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_rich, LAYOUT_STARITEMRICH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_robot_speech, LAYOUT_STARITEMROBOTSPEECH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_form, LAYOUT_STARLAYOUTFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_automate_flow, LAYOUT_STARLAYOUTMSGAUTOMATEFLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_list, LAYOUT_STARLAYOUTMSGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_robot, LAYOUT_STARLAYOUTMSGROBOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_robot_speech, LAYOUT_STARLAYOUTMSGROBOTSPEECH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_service_left, LAYOUT_STARLAYOUTMSGSERVICELEFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_service_right, LAYOUT_STARLAYOUTMSGSERVICERIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_web, LAYOUT_STARLAYOUTMSGWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_msg_speech_like, LAYOUT_STARMSGSPEECHLIKE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_comment, LAYOUT_STARPOPCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_more_operation, LAYOUT_STARPOPMOREOPERATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_msg_loock, LAYOUT_STARPOPMSGLOOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_msg_look_details, LAYOUT_STARPOPMSGLOOKDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_operation, LAYOUT_STARPOPOPERATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_switch_language, LAYOUT_STARPOPSWITCHLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_preview_topbar, LAYOUT_STARPREVIEWTOPBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_system_message_layout, LAYOUT_STARSYSTEMMESSAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_view_imageload, LAYOUT_STARVIEWIMAGELOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_view_select_text_operate, LAYOUT_STARVIEWSELECTTEXTOPERATE);
  }

  /**
   * Builds the binding for a layout that has a single root view. Example: layoutId
   * R.layout.star_act_chat looks up to 4, selects the LAYOUT_STARACTCHAT case, and with a root tag
   * of "layout/star_act_chat_0" returns a new StarActChatBindingImpl. Returns null for layouts
   * outside this mapper; throws for a known layout whose root tag is missing or different.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id not put in the static block gives 0 here, not an exception.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Ids that belong to other modules skip all checks, so a null result signals only that this
    // mapper does not know the layout.
    if(localizedLayoutId > 0) {
      // The tag is read only after the id matched, so views of foreign layouts never need a tag at
      // all.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag is a plain RuntimeException, while a wrong tag below is an
        // IllegalArgumentException; a caller that catches only IllegalArgumentException will not
        // catch this one.
        throw new RuntimeException("view must have a tag");
      }
      // Every index 1 to 49 has a case, and each case either returns a binding or throws, so the
      // return null after the switch is reached only through the guard above failing.
      switch(localizedLayoutId) {
        // Each case calls equals on the string literal rather than on the tag, so a tag of any
        // type is accepted as an argument: a non-String tag simply fails the comparison and leads
        // to the IllegalArgumentException instead of a ClassCastException.
        case  LAYOUT_ACTIVITYNPREVIEWLAYOUT: {
          if ("layout/activity_npreview_layout_0".equals(tag)) {
            // The component and the root view are passed straight through; the binding constructor
            // receives them unchanged.
            return new ActivityNpreviewLayoutBindingImpl(component, view);
          }
          // The received tag is concatenated into the message through its toString, so the actual
          // value shows up in the exception text for diagnosis.
          throw new IllegalArgumentException("The tag for activity_npreview_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREVIEWLAYOUT: {
          if ("layout/activity_preview_layout_0".equals(tag)) {
            return new ActivityPreviewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_preview_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREVIEWIMAGE: {
          if ("layout/fragment_preview_image_0".equals(tag)) {
            return new FragmentPreviewImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_preview_image is invalid. Received: " + tag);
        }
        // For example, layoutId R.layout.star_act_chat with tag "layout/star_act_chat_1" reaches
        // this case through index 4 and then throws, because only the exact "_0" string is
        // accepted.
        case  LAYOUT_STARACTCHAT: {
          if ("layout/star_act_chat_0".equals(tag)) {
            return new StarActChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_act_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_STARACTFAQDETAILS: {
          if ("layout/star_act_faq_details_0".equals(tag)) {
            return new StarActFaqDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_act_faq_details is invalid. Received: " + tag);
        }
        case  LAYOUT_STARACTFAQLIST: {
          if ("layout/star_act_faq_list_0".equals(tag)) {
            return new StarActFaqListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_act_faq_list is invalid. Received: " + tag);
        }
        case  LAYOUT_STARACTFAQSEARCH: {
          if ("layout/star_act_faq_search_0".equals(tag)) {
            return new StarActFaqSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_act_faq_search is invalid. Received: " + tag);
        }
        case  LAYOUT_STARACTWEB: {
          if ("layout/star_act_web_0".equals(tag)) {
            return new StarActWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_act_web is invalid. Received: " + tag);
        }
        case  LAYOUT_STARCHATITEMREPLY: {
          if ("layout/star_chat_item_reply_0".equals(tag)) {
            return new StarChatItemReplyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_chat_item_reply is invalid. Received: " + tag);
        }
        case  LAYOUT_STARFAQITEMSEARCH: {
          if ("layout/star_faq_item_search_0".equals(tag)) {
            return new StarFaqItemSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_faq_item_search is invalid. Received: " + tag);
        }
        // The tag must match exactly: a view tagged "layout/star_faq_item_search_0" that is passed
        // with the copy layout's id reaches this case and throws, even though the search layout
        // itself is valid.
        case  LAYOUT_STARFAQITEMSEARCHCOPY: {
          if ("layout/star_faq_item_search_copy_0".equals(tag)) {
            return new StarFaqItemSearchCopyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_faq_item_search_copy is invalid. Received: " + tag);
        }
        case  LAYOUT_STARINAIRESULT: {
          if ("layout/star_in_ai_result_0".equals(tag)) {
            return new StarInAiResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_in_ai_result is invalid. Received: " + tag);
        }
        case  LAYOUT_STARINCHATREPLY: {
          if ("layout/star_in_chat_reply_0".equals(tag)) {
            return new StarInChatReplyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_in_chat_reply is invalid. Received: " + tag);
        }
        case  LAYOUT_STARINFAQSEARCH: {
          if ("layout/star_in_faq_search_0".equals(tag)) {
            return new StarInFaqSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_in_faq_search is invalid. Received: " + tag);
        }
        case  LAYOUT_STARINMSGWEB: {
          if ("layout/star_in_msg_web_0".equals(tag)) {
            return new StarInMsgWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_in_msg_web is invalid. Received: " + tag);
        }
        case  LAYOUT_STARINSERVICE: {
          if ("layout/star_in_service_0".equals(tag)) {
            return new StarInServiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_in_service is invalid. Received: " + tag);
        }
        case  LAYOUT_STARITMSGCOMMENT: {
          if ("layout/star_it_msg_comment_0".equals(tag)) {
            return new StarItMsgCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_it_msg_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_STARITEMAIFAQ: {
          if ("layout/star_item_ai_faq_0".equals(tag)) {
            return new StarItemAiFaqBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_item_ai_faq is invalid. Received: " + tag);
        }
        case  LAYOUT_STARITEMAUTOFLOW: {
          if ("layout/star_item_auto_flow_0".equals(tag)) {
            return new StarItemAutoFlowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_item_auto_flow is invalid. Received: " + tag);
        }
        case  LAYOUT_STARITEMCHAT: {
          if ("layout/star_item_chat_0".equals(tag)) {
            return new StarItemChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_item_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_STARITEMCOMMENTGLOSSARY: {
          if ("layout/star_item_comment_glossary_0".equals(tag)) {
            return new StarItemCommentGlossaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_item_comment_glossary is invalid. Received: " + tag);
        }
        case  LAYOUT_STARITEMCUSBTNMENU: {
          if ("layout/star_item_cus_btn_menu_0".equals(tag)) {
            return new StarItemCusBtnMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_item_cus_btn_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_STARITEMFAQ: {
          if ("layout/star_item_faq_0".equals(tag)) {
            return new StarItemFaqBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_item_faq is invalid. Received: " + tag);
        }
        case  LAYOUT_STARITEMLANGUAGE: {
          if ("layout/star_item_language_0".equals(tag)) {
            return new StarItemLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_item_language is invalid. Received: " + tag);
        }
        case  LAYOUT_STARITEMMSGSERVICECOMMENT: {
          if ("layout/star_item_msg_service_comment_0".equals(tag)) {
            return new StarItemMsgServiceCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_item_msg_service_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_STARITEMMSGTAB: {
          if ("layout/star_item_msg_tab_0".equals(tag)) {
            return new StarItemMsgTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_item_msg_tab is invalid. Received: " + tag);
        }
        // Separate from the star_item_msg_tab case above; its tag ends in "tab3_0", so a plain tab
        // tag fails here.
        case  LAYOUT_STARITEMMSGTAB3: {
          if ("layout/star_item_msg_tab3_0".equals(tag)) {
            return new StarItemMsgTab3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_item_msg_tab3 is invalid. Received: " + tag);
        }
        case  LAYOUT_STARITEMMSGTXT: {
          if ("layout/star_item_msg_txt_0".equals(tag)) {
            return new StarItemMsgTxtBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_item_msg_txt is invalid. Received: " + tag);
        }
        case  LAYOUT_STARITEMRICH: {
          if ("layout/star_item_rich_0".equals(tag)) {
            return new StarItemRichBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_item_rich is invalid. Received: " + tag);
        }
        case  LAYOUT_STARITEMROBOTSPEECH: {
          if ("layout/star_item_robot_speech_0".equals(tag)) {
            return new StarItemRobotSpeechBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_item_robot_speech is invalid. Received: " + tag);
        }
        case  LAYOUT_STARLAYOUTFORM: {
          if ("layout/star_layout_form_0".equals(tag)) {
            return new StarLayoutFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_layout_form is invalid. Received: " + tag);
        }
        case  LAYOUT_STARLAYOUTMSGAUTOMATEFLOW: {
          if ("layout/star_layout_msg_automate_flow_0".equals(tag)) {
            return new StarLayoutMsgAutomateFlowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_layout_msg_automate_flow is invalid. Received: " + tag);
        }
        case  LAYOUT_STARLAYOUTMSGLIST: {
          if ("layout/star_layout_msg_list_0".equals(tag)) {
            return new StarLayoutMsgListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_layout_msg_list is invalid. Received: " + tag);
        }
        case  LAYOUT_STARLAYOUTMSGROBOT: {
          if ("layout/star_layout_msg_robot_0".equals(tag)) {
            return new StarLayoutMsgRobotBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_layout_msg_robot is invalid. Received: " + tag);
        }
        case  LAYOUT_STARLAYOUTMSGROBOTSPEECH: {
          if ("layout/star_layout_msg_robot_speech_0".equals(tag)) {
            return new StarLayoutMsgRobotSpeechBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_layout_msg_robot_speech is invalid. Received: " + tag);
        }
        case  LAYOUT_STARLAYOUTMSGSERVICELEFT: {
          if ("layout/star_layout_msg_service_left_0".equals(tag)) {
            return new StarLayoutMsgServiceLeftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_layout_msg_service_left is invalid. Received: " + tag);
        }
        case  LAYOUT_STARLAYOUTMSGSERVICERIGHT: {
          if ("layout/star_layout_msg_service_right_0".equals(tag)) {
            return new StarLayoutMsgServiceRightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_layout_msg_service_right is invalid. Received: " + tag);
        }
        case  LAYOUT_STARLAYOUTMSGWEB: {
          if ("layout/star_layout_msg_web_0".equals(tag)) {
            return new StarLayoutMsgWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_layout_msg_web is invalid. Received: " + tag);
        }
        case  LAYOUT_STARMSGSPEECHLIKE: {
          if ("layout/star_msg_speech_like_0".equals(tag)) {
            return new StarMsgSpeechLikeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_msg_speech_like is invalid. Received: " + tag);
        }
        case  LAYOUT_STARPOPCOMMENT: {
          if ("layout/star_pop_comment_0".equals(tag)) {
            return new StarPopCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_pop_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_STARPOPMOREOPERATION: {
          if ("layout/star_pop_more_operation_0".equals(tag)) {
            return new StarPopMoreOperationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_pop_more_operation is invalid. Received: " + tag);
        }
        // star_pop_msg_loock and star_pop_msg_look_details are distinct layouts with distinct
        // indexes and tags; the tag string must be spelled exactly as the resource name in this
        // branch.
        case  LAYOUT_STARPOPMSGLOOCK: {
          if ("layout/star_pop_msg_loock_0".equals(tag)) {
            return new StarPopMsgLoockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_pop_msg_loock is invalid. Received: " + tag);
        }
        case  LAYOUT_STARPOPMSGLOOKDETAILS: {
          if ("layout/star_pop_msg_look_details_0".equals(tag)) {
            return new StarPopMsgLookDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_pop_msg_look_details is invalid. Received: " + tag);
        }
        case  LAYOUT_STARPOPOPERATION: {
          if ("layout/star_pop_operation_0".equals(tag)) {
            return new StarPopOperationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_pop_operation is invalid. Received: " + tag);
        }
        case  LAYOUT_STARPOPSWITCHLANGUAGE: {
          if ("layout/star_pop_switch_language_0".equals(tag)) {
            return new StarPopSwitchLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_pop_switch_language is invalid. Received: " + tag);
        }
        case  LAYOUT_STARPREVIEWTOPBAR: {
          if ("layout/star_preview_topbar_0".equals(tag)) {
            return new StarPreviewTopbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_preview_topbar is invalid. Received: " + tag);
        }
        case  LAYOUT_STARSYSTEMMESSAGELAYOUT: {
          if ("layout/star_system_message_layout_0".equals(tag)) {
            return new StarSystemMessageLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_system_message_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_STARVIEWIMAGELOAD: {
          if ("layout/star_view_imageload_0".equals(tag)) {
            return new StarViewImageloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_view_imageload is invalid. Received: " + tag);
        }
        // The last case; together with the 48 above it covers every constant from 1 to 49.
        case  LAYOUT_STARVIEWSELECTTEXTOPERATE: {
          if ("layout/star_view_select_text_operate_0".equals(tag)) {
            return new StarViewSelectTextOperateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for star_view_select_text_operate is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, meaning the layout id is not in
    // INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Overload for layouts whose content is given as several root views. Null or empty input returns
   * null; a layout id outside the table returns null; a known id has its first view's tag checked
   * and then returns null as well.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first so that views[0] below is never read from a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same resource-id to index table as the single-view overload, with 0 again meaning
    // an unknown layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the remaining views are not read here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Same message and exception type as the single-view overload.
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no case labels, so every index that gets past the tag check falls through
      // to the return below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Maps a root view tag back to its layout resource id. Example: "layout/star_act_chat_0" returns
   * R.layout.star_act_chat; null or any string that is not an exact key returns 0, the same "not
   * found" value the index table uses.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning before the map lookup also means a null tag never triggers loading of
    // InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The first read of sKeys initializes InnerLayoutIdLookup under Java's class initialization
    // rules, so the 49-entry map is built only when getLayoutId is first called with a non-null
    // tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check has to come before unboxing; returning tmpVal directly for an unknown tag
    // would throw a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a variable id into its name: 0 gives "_all", 1 gives "bean", 2 gives "model", and any
   * other id, negative ones included, gives null because SparseArray.get returns null for absent
   * keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // No guard is needed here: an unknown id yields null, which is returned as is.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list and a new base adapters mapper on every call; the list is sized for its one
   * element.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is required because the dependency has the same simple name as this
    // class, and Java cannot import a type that clashes with the class being declared.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is built only on the first call to convertBrIdToString, not when the
   * outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Three entries, matching the initial capacity; keys are small ints, so SparseArray avoids
     * boxing them.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Ids 0 to 2 are contiguous and each has exactly one name; any id outside this range has no
      // entry.
      sKeys.put(0, "_all");
      sKeys.put(1, "bean");
      sKeys.put(2, "model");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder: each key is the exact string one case accepts, and
   * each value is the layout id whose INTERNAL_LAYOUT_ID_LOOKUP entry leads to that case. So for a
   * view tagged with any key here, getDataBinder(component, view, getLayoutId(tag)) resolves to a
   * binding instead of throwing.
   */
  private static class InnerLayoutIdLookup {
    /**
     * String keys are matched exactly and case-sensitively by HashMap, so a tag differing in case
     * or suffix returns 0 from getLayoutId.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(49);

    static {
      // Each line here pairs with the tag literal of the same layout in getDataBinder; changing
      // one without the other breaks the round trip from tag to binding.
      sKeys.put("layout/activity_npreview_layout_0", R.layout.activity_npreview_layout);
      sKeys.put("layout/activity_preview_layout_0", R.layout.activity_preview_layout);
      sKeys.put("layout/fragment_preview_image_0", R.layout.fragment_preview_image);
      sKeys.put("layout/star_act_chat_0", R.layout.star_act_chat);
      sKeys.put("layout/star_act_faq_details_0", R.layout.star_act_faq_details);
      sKeys.put("layout/star_act_faq_list_0", R.layout.star_act_faq_list);
      sKeys.put("layout/star_act_faq_search_0", R.layout.star_act_faq_search);
      sKeys.put("layout/star_act_web_0", R.layout.star_act_web);
      sKeys.put("layout/star_chat_item_reply_0", R.layout.star_chat_item_reply);
      sKeys.put("layout/star_faq_item_search_0", R.layout.star_faq_item_search);
      sKeys.put("layout/star_faq_item_search_copy_0", R.layout.star_faq_item_search_copy);
      sKeys.put("layout/star_in_ai_result_0", R.layout.star_in_ai_result);
      sKeys.put("layout/star_in_chat_reply_0", R.layout.star_in_chat_reply);
      sKeys.put("layout/star_in_faq_search_0", R.layout.star_in_faq_search);
      sKeys.put("layout/star_in_msg_web_0", R.layout.star_in_msg_web);
      sKeys.put("layout/star_in_service_0", R.layout.star_in_service);
      sKeys.put("layout/star_it_msg_comment_0", R.layout.star_it_msg_comment);
      sKeys.put("layout/star_item_ai_faq_0", R.layout.star_item_ai_faq);
      sKeys.put("layout/star_item_auto_flow_0", R.layout.star_item_auto_flow);
      sKeys.put("layout/star_item_chat_0", R.layout.star_item_chat);
      sKeys.put("layout/star_item_comment_glossary_0", R.layout.star_item_comment_glossary);
      sKeys.put("layout/star_item_cus_btn_menu_0", R.layout.star_item_cus_btn_menu);
      sKeys.put("layout/star_item_faq_0", R.layout.star_item_faq);
      sKeys.put("layout/star_item_language_0", R.layout.star_item_language);
      sKeys.put("layout/star_item_msg_service_comment_0", R.layout.star_item_msg_service_comment);
      sKeys.put("layout/star_item_msg_tab_0", R.layout.star_item_msg_tab);
      // The tab3 key is distinct from the tab key above, so each resolves to its own layout id.
      sKeys.put("layout/star_item_msg_tab3_0", R.layout.star_item_msg_tab3);
      sKeys.put("layout/star_item_msg_txt_0", R.layout.star_item_msg_txt);
      sKeys.put("layout/star_item_rich_0", R.layout.star_item_rich);
      sKeys.put("layout/star_item_robot_speech_0", R.layout.star_item_robot_speech);
      sKeys.put("layout/star_layout_form_0", R.layout.star_layout_form);
      sKeys.put("layout/star_layout_msg_automate_flow_0", R.layout.star_layout_msg_automate_flow);
      sKeys.put("layout/star_layout_msg_list_0", R.layout.star_layout_msg_list);
      sKeys.put("layout/star_layout_msg_robot_0", R.layout.star_layout_msg_robot);
      sKeys.put("layout/star_layout_msg_robot_speech_0", R.layout.star_layout_msg_robot_speech);
      sKeys.put("layout/star_layout_msg_service_left_0", R.layout.star_layout_msg_service_left);
      sKeys.put("layout/star_layout_msg_service_right_0", R.layout.star_layout_msg_service_right);
      sKeys.put("layout/star_layout_msg_web_0", R.layout.star_layout_msg_web);
      sKeys.put("layout/star_msg_speech_like_0", R.layout.star_msg_speech_like);
      sKeys.put("layout/star_pop_comment_0", R.layout.star_pop_comment);
      sKeys.put("layout/star_pop_more_operation_0", R.layout.star_pop_more_operation);
      // Keyed by the resource name as it stands, so lookups must use this exact spelling to
      // resolve.
      sKeys.put("layout/star_pop_msg_loock_0", R.layout.star_pop_msg_loock);
      sKeys.put("layout/star_pop_msg_look_details_0", R.layout.star_pop_msg_look_details);
      sKeys.put("layout/star_pop_operation_0", R.layout.star_pop_operation);
      sKeys.put("layout/star_pop_switch_language_0", R.layout.star_pop_switch_language);
      sKeys.put("layout/star_preview_topbar_0", R.layout.star_preview_topbar);
      sKeys.put("layout/star_system_message_layout_0", R.layout.star_system_message_layout);
      sKeys.put("layout/star_view_imageload_0", R.layout.star_view_imageload);
      // The last of 49 keys, one for each layout in INTERNAL_LAYOUT_ID_LOOKUP, so every layout
      // this mapper can bind also resolves from its tag.
      sKeys.put("layout/star_view_select_text_operate_0", R.layout.star_view_select_text_operate);
    }
  }
}
