/*
 * Checks three things: that CommonResponse survives a JAXB round trip for each payload type it
 * declares, that a full role query survives one too, and that ReturnCode maps each role exception
 * to its code. The tests share one JAXBContext built from CommonResponse alone, so every payload
 * type must be reachable from that class's annotations. write and read create a fresh marshaller
 * or unmarshaller on each call.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.aos.api.model.security.aos.common.exception.InnerErrorException;
import com.huawei.bigdata.om.aos.api.model.security.aos.common.exception.InvalidInputParamException;
import com.huawei.bigdata.om.aos.api.model.security.aos.common.exception.InvalidRoleDescriptionException;
import com.huawei.bigdata.om.aos.api.model.security.aos.common.exception.InvalidRoleNameException;
import com.huawei.bigdata.om.aos.api.model.security.aos.common.exception.LoadRoleFailedException;
import com.huawei.bigdata.om.aos.api.model.security.aos.common.exception.RoleExistException;
import com.huawei.bigdata.om.aos.api.model.security.aos.common.exception.RoleNotExistException;
import com.huawei.bigdata.om.aos.api.model.security.aos.common.exception.RoleNumberLimitException;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.Role;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.result.RoleQueryResult;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import org.junit.jupiter.api.Test;

class CommonResponseTest {

    /**
     * Built once when the class loads; a failure here stops every test in the class and carries
     * the wrapped cause.
     */
    private static final JAXBContext CONTEXT = newContext();

    private static JAXBContext newContext() {
        try {
            return JAXBContext.newInstance(CommonResponse.class);
        } catch (Exception e) {
            // JAXBContext.newInstance throws a checked exception, which a static initializer
            // cannot declare, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String write(CommonResponse response) throws Exception {
        StringWriter out = new StringWriter();
        CONTEXT.createMarshaller().marshal(response, out);
        return out.toString();
    }

    private static CommonResponse read(String xml) throws Exception {
        return (CommonResponse) CONTEXT.createUnmarshaller().unmarshal(new StringReader(xml));
    }

    @Test
    void eachListedPayloadTravelsUnderItsOwnName() throws Exception {
        // Reads the element list straight off the @XmlElements annotation of the response field,
        // so the loop follows that list as it changes.
        XmlElement[] payloads = CommonResponse.class.getDeclaredField("response").getAnnotation(XmlElements.class).value();
        // Fixes the list at eleven entries; adding or removing a payload type on the response
        // field means changing this number.
        assertEquals(11, payloads.length);
        for (XmlElement payload : payloads) {
            // Each listed type needs a public no-argument constructor, or this call throws and the
            // test fails.
            Object value = payload.type().getConstructor().newInstance();
            String xml = write(new CommonResponse(ReturnCode.ERR_ROLE_EXIST, value));
            // The payload must appear under the element name from its annotation.
            assertTrue(xml.contains("<" + payload.name()), xml);
            CommonResponse back = read(xml);
            assertEquals(ReturnCode.ERR_ROLE_EXIST, back.getReturnCode());
            // Passes only if unmarshalling picks the class from the element name, which each
            // listed element maps to one type.
            assertInstanceOf(payload.type(), back.getResponse(), payload.name());
        }
    }

    @Test
    void roleQueryKeepsRolesUsersAndGroups() throws Exception {
        RoleInformation info = new RoleInformation();
        info.setName("auditor");
        info.setCtime(1500);
        info.getUsersAndGroups().setUsers(Map.of("alice", "alice", "bob", "bob"));
        info.getUsersAndGroups().setGroups(Map.of("supergroup", "supergroup"));
        Role role = new Role();
        role.setRoleInfo(info);

        String xml = write(new CommonResponse(ReturnCode.OPERATION_SUCCESS,
            new RoleQueryResponse(new RoleQueryResult(0, 7, Collections.singletonList(role)))));
        RoleQueryResponse back = (RoleQueryResponse) read(xml).getResponse();

        // After the round trip the test expects a query count of 1, though the first constructor
        // argument was 0, and the total of 7 unchanged.
        assertEquals(1, back.getQueryCount());
        assertEquals(7, back.getTotalCount());
        RoleInformation backInfo = back.getRoles().get(0).getRoleInfo();
        // Expected to be the role name and its ctime joined by an underscore: auditor and 1500
        // give auditor_1500.
        assertEquals("auditor_1500", backInfo.getInnerGroupName());
        assertEquals(Map.of("alice", "alice", "bob", "bob"), backInfo.getUsersAndGroups().getUsers());
        // Checked on the original role, not the unmarshalled one: cloneRole must carry the groups
        // map across.
        assertEquals(Map.of("supergroup", "supergroup"),
            role.cloneRole().getRoleInfo().getUsersAndGroups().getGroups());
    }

    @Test
    void returnCodeMapsExceptions() {
        assertEquals(ReturnCode.ERR_INNER_ERR, ReturnCode.getReturnCode(new InnerErrorException("x")));
        assertEquals(ReturnCode.ERR_INVALID_INPUT_PARAM, ReturnCode.getReturnCode(new InvalidInputParamException("x")));
        assertEquals(ReturnCode.ERR_INVALID_ROLE_DESCRIPTION,
            ReturnCode.getReturnCode(new InvalidRoleDescriptionException("x")));
        assertEquals(ReturnCode.ERR_INVALID_ROLE_NAME, ReturnCode.getReturnCode(new InvalidRoleNameException("x")));
        assertEquals(ReturnCode.ERR_ROLE_EXIST, ReturnCode.getReturnCode(new RoleExistException("x")));
        assertEquals(ReturnCode.ERR_ROLE_NOT_EXIST, ReturnCode.getReturnCode(new RoleNotExistException("x")));
        assertEquals(ReturnCode.ERR_ROLE_NUM_LIMIT, ReturnCode.getReturnCode(new RoleNumberLimitException("x")));
        // LoadRoleFailedException has no code of its own and falls back to ERR_UNKNOWN_ERR, as
        // does null.
        assertEquals(ReturnCode.ERR_UNKNOWN_ERR, ReturnCode.getReturnCode(new LoadRoleFailedException("x")));
        assertEquals(ReturnCode.ERR_UNKNOWN_ERR, ReturnCode.getReturnCode(null));
    }
}
