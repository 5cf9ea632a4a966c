/*
 * Model of a shipment response: name, express_no, phone, image and a list of message entries with
 * a time and a context.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class LogisticBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String express_no;
        private String phone;
        private String image;
        private List<MessageBean> message;

        public String getName() {
            return name;
        }

        public String getExpress_no() {
            return express_no;
        }

        public String getPhone() {
            return phone;
        }

        public String getImage() {
            return image;
        }

        /**
         * Null when the response has no message key; entries keep the order in which they were
         * received.
         */
        public List<MessageBean> getMessage() {
            return message;
        }

        public static class MessageBean {
            private String time;
            private String context;

            /**
             * The no-arg constructor lets entries be created empty and filled field by field.
             */
            public MessageBean() {
            }

            public MessageBean(String time, String ftime, String context, String location) {
                this.time = time;
                this.context = context;
            }

            public String getTime() {
                return time;
            }

            public String getContext() {
                return context;
            }
        }
    }
}
