<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns ValidationRules.xml into the rule list RulesReader reads. The parameter engine
     ("derby" or "postgresql") picks a rule's query for that engine where it has one. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:param name="engine"/>

  <xsl:template match="/">
    <ClientValidationRules>
      <xsl:for-each select="ValidationRules/rule">
        <rule name="{@name}" type="{@type}">
          <query><xsl:value-of select="query[not(@engine) or @engine = $engine]"/></query>
          <message><xsl:value-of select="message"/></message>
        </rule>
      </xsl:for-each>
    </ClientValidationRules>
  </xsl:template>

</xsl:stylesheet>
