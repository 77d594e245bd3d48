/*
 * Holds one agent as five strings (id, name, status, country and phone), each with its own getter
 * and setter. A field stays null until its setter is called.
 */
package com.brimelio.chinese.Model;

public class AgentModel {
   /**
    * The fields are package-private, so code in the Model package can read or write them without
    * the accessors.
    */
   String  Agent_id, Agent_name, Agent_status, Agent_country,Agent_phone;

    public String getAgent_phone() {
        return Agent_phone;
    }

    public void setAgent_phone(String agent_phone) {
        Agent_phone = agent_phone;
    }

    public String getAgent_country() {
        return Agent_country;
    }

    public void setAgent_country(String agent_country) {
        Agent_country = agent_country;
    }

    public String getAgent_id() {
        return Agent_id;
    }

    public void setAgent_id(String agent_id) {
        Agent_id = agent_id;
    }

    public String getAgent_name() {
        return Agent_name;
    }

    public void setAgent_name(String agent_name) {
        Agent_name = agent_name;
    }

    public String getAgent_status() {
        return Agent_status;
    }

    public void setAgent_status(String agent_status) {
        Agent_status = agent_status;
    }
}
