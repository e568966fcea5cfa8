/*
 * Holds live-room details parsed from page JSON by WebCallHandler.enterLiveRoom: room name,
 * teacher, introduction, connection address, port, conference number, room password and login
 * credentials. Only getters are provided.
 */
package net.ralrivel.alioth.entity;

/**
 * 直播房间信息
 */
public class V2LiveInfo {
    private int role;//1学生
    private String directHomeName;
    private String directTeacher;
    private String introduce;
    private String directUrl;
    /**
     * Port and conference number are kept as strings, not numbers.
     */
    private String portNumber;
    private String conferenceNumber;
    private String directHomePassword;
    private String userName;
    private String password;

    public int getRole() {
        return role;
    }

    public String getDirectHomeName() {
        return directHomeName;
    }

    public String getDirectTeacher() {
        return directTeacher;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public String getPortNumber() {
        return portNumber;
    }

    public String getConferenceNumber() {
        return conferenceNumber;
    }

    public String getDirectHomePassword() {
        return directHomePassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // Prints role, room name, address, port, conference number and user name, and leaves out
        // both passwords, the teacher and the introduction.
        return "V2LiveInfo{role=" + role + ", directHomeName=" + directHomeName + ", directUrl=" + directUrl
                + ", portNumber=" + portNumber + ", conferenceNumber=" + conferenceNumber + ", userName=" + userName + "}";
    }
}
