package com.huawei.bigdata.om.web.model.proto.host;

import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * A discovery of hosts by an address pattern with an account on them; a request in state NEW
 * starts one, a later one asks for its result by id.
 */
public class NodeDiscoveryRequest extends Request
{
    private State state;

    private String pattern;

    private String userName;

    private String password;

    public State getState()
    {
        return state;
    }

    public void setState(State state)
    {
        this.state = state;
    }

    public String getPattern()
    {
        return pattern;
    }

    public void setPattern(String pattern)
    {
        this.pattern = pattern;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
