/*
 * Wraps one Command, reached through getJLXDownload, whose only state is the string switchs. Both
 * classes are plain holders with no logic beyond toString.
 */
package com.ixneto.jiemowen.bean;

public class Down {

    public Down(Command JLXDownload) {
        this.JLXDownload = JLXDownload;
    }

    public Down() {
    }

    /**
     * Command is an inner, non-static class, so each instance needs an enclosing Down and is
     * created as down.new Command(...).
     */
    public class Command {
        /**
         * The parameter named allow is stored in switchs.
         */
        public Command(String allow) {
            this.switchs = allow;
        }

        public Command() {
        }

        public String getSwitchs() {
            return switchs;
        }

        public void setSwitchs(String switchs) {
            this.switchs = switchs;
        }

        private String switchs;

        @Override
        public String toString() {
            return "Command{" +
                    "switchs='" + switchs + '\'' +
                    '}';
        }
    }

    private Command JLXDownload;

    public Command getJLXDownload() {
        return JLXDownload;
    }

    public void setJLXDownload(Command JLXDownload) {
        this.JLXDownload = JLXDownload;
    }


    @Override
    public String toString() {
        return "Down{" +
                "JLXDownload=" + JLXDownload +
                '}';
    }
}
