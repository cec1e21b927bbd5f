/*
 * Creates builders for Android ad-services requests and values (ad data, custom audiences,
 * measurement deletion, web source and trigger registration, topics requests), casts untyped
 * objects to the topics types, and returns the TopicsManager class object. Every method is static
 * and keeps no state, so calls may come in any order.
 */
package androidx.transition;

import android.adservices.common.AdData;
import android.adservices.customaudience.CustomAudience;
import android.adservices.customaudience.LeaveCustomAudienceRequest;
import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.Topic;
import android.adservices.topics.TopicsManager;
import android.net.Uri;

import java.util.List;

public final class Transition$Impl26$$ExternalSyntheticApiModelOutline0 {
    public static AdData.Builder m() {
        return new AdData.Builder();
    }

    public static CustomAudience.Builder m_2() {
        return new CustomAudience.Builder();
    }

    public static LeaveCustomAudienceRequest.Builder m_3() {
        return new LeaveCustomAudienceRequest.Builder();
    }

    public static DeletionRequest.Builder m_4() {
        return new DeletionRequest.Builder();
    }

    /**
     * Each builder factory only calls the matching platform constructor. The Uri and List
     * arguments go straight to it, so any checks on them are done there.
     */
    public static WebSourceParams.Builder m(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    public static WebSourceRegistrationRequest.Builder m(List list, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static WebTriggerParams.Builder m_5(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    public static WebTriggerRegistrationRequest.Builder m_6(List list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static GetTopicsRequest.Builder m_7() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * These are plain casts. A null argument returns null, and an object of another type throws
     * ClassCastException.
     */
    public static GetTopicsResponse m(Object obj) {
        return (GetTopicsResponse) obj;
    }

    public static Topic m_8(Object obj) {
        return (Topic) obj;
    }

    public static TopicsManager m_9(Object obj) {
        return (TopicsManager) obj;
    }

    public static void m_10() {
    }

    /**
     * Returns the class literal only; no TopicsManager instance is created or fetched.
     */
    public static Class m$1() {
        return TopicsManager.class;
    }

    public static void m$1_2() {
    }

    public static void m$2() {
    }

    public static void m$3() {
    }
}
