/*
 * Checks how ReportUtil qualifies a where clause. Bare column names get the given table as prefix.
 * Names that are already qualified, bind variables, function names, quoted text and everything
 * inside a subselect stay as they are.
 */
package psdi.app.report;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

public class ReportUtilTest
{
    @Test
    public void qualifiesOnlyTheUnqualifiedColumnsOutsideSubSelects() throws Exception
    {
        assertEquals("workorder.status = 'APPR' and wo.siteid = :siteid and upper(workorder.description) like 'IT''S%'",
            ReportUtil.qualifyWhere("status = 'APPR' and wo.siteid = :siteid and upper(description) like 'IT''S%'", "workorder"));
        assertEquals("workorder.wonum in (select wonum from wplabor where craft is not null) and workorder.wopriority > 2",
            ReportUtil.qualifyWhere("wonum in (select wonum from wplabor where craft is not null) and wopriority > 2", "workorder"));
        assertTrue(ReportUtil.hasSubSelects("wonum in (SELECT wonum from wplabor)"));
        assertFalse(ReportUtil.hasSubSelects("description = 'select one'"));
        // A quote that is never closed makes qualifying fail with SQLException instead of
        // returning text.
        assertThrows(SQLException.class, () -> ReportUtil.qualifyWhere("status = 'APPR", "workorder"));
    }
}
