/*
 * Read-only mirror of a server reply. Gson fills the private fields by name and callers read them
 * back through getters, with no setters or logic in between.
 */
package com.calbedor.plugin.ask.bean;

import java.util.List;

/**
 * Gson shape of a question opened for editing: result.topicmain, result.topiccategory[] and
 * result.topiccards[].
 */
public class GetPublishAskBean {

    /**
     * Null when the reply has no result object, so check it before calling
     * getResult().getTopicmain() and the like.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private TopicmainBean topicmain;
        /**
         * Lists missing from the JSON stay null, not empty.
         */
        private List<TopiccategoryBean> topiccategory;
        private List<TopiccardsBean> topiccards;

        public TopicmainBean getTopicmain() {
            return topicmain;
        }

        public List<TopiccategoryBean> getTopiccategory() {
            return topiccategory;
        }

        public List<TopiccardsBean> getTopiccards() {
            return topiccards;
        }

        /**
         * Forum and title of the question. Int fields absent from the JSON read as 0.
         */
        public static class TopicmainBean {
            private String bbs;
            private int bbsid;
            private String bbsname;
            private int topicid;
            private String title;

            public String getBbs() {
                return bbs;
            }

            public int getBbsid() {
                return bbsid;
            }

            public String getBbsname() {
                return bbsname;
            }

            public int getTopicid() {
                return topicid;
            }

            public String getTitle() {
                return title;
            }
        }

        public static class TopiccategoryBean {
            private int categoryid;
            private String categoryname;

            public int getCategoryid() {
                return categoryid;
            }

            public String getCategoryname() {
                return categoryname;
            }
        }

        /**
         * One card of the question body: ctype, url and des as sent, passed on without checks.
         */
        public static class TopiccardsBean {
            private int ctype;
            private String url;
            private String des;

            public int getCtype() {
                return ctype;
            }

            public String getUrl() {
                return url;
            }

            public String getDes() {
                return des;
            }
        }
    }
}
