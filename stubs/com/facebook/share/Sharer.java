/*
 * Stand-in for the Facebook share SDK's Sharer (facebook-share, not served), not the real SDK:
 * the result of a share.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
